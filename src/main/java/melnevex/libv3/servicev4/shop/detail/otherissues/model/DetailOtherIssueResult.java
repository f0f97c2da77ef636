package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Other issues (same author, related, also bought): data holds the items.
 */
public class DetailOtherIssueResult extends ApiResponse<DetailOtherIssueList> {
}
