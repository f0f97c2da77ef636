package melnevex.libv3.servicev4.shop.detail.backissue.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Back issues of a magazine: data holds the items.
 */
public class DetailBackIssueResult extends ApiResponse<DetailBackIssueList> {
}
