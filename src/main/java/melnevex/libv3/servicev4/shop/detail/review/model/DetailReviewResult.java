package melnevex.libv3.servicev4.shop.detail.review.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Reviews of an item: data holds the items.
 */
public class DetailReviewResult extends ApiResponse<DetailReviewList> {
}
