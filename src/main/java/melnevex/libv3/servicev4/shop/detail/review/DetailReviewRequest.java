/*
 * Declares an API request whose response is parsed into DetailReviewResult; it adds no members.
 */
package melnevex.libv3.servicev4.shop.detail.review;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult;

public class DetailReviewRequest extends BaseApiRequest<DetailReviewResult> {
}
