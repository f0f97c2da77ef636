/*
 * Declares an API request whose response is parsed into a DetailOtherIssueResult; it adds no
 * members.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;

public class DefailOtherIssueRequest extends BaseApiRequest<DetailOtherIssueResult> {
}
