/*
 * Binds the back-issue detail request to DetailBackIssueResult as its response type and adds no
 * members.
 */
package melnevex.libv3.servicev4.shop.detail.backissue;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;

public class DetailBackIssueRequest extends BaseApiRequest<DetailBackIssueResult> {
}
