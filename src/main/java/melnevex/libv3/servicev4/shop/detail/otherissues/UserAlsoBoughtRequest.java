/*
 * Declares a second API request that uses the same DetailOtherIssueResult response type and adds
 * no members.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;

public class UserAlsoBoughtRequest extends BaseApiRequest<DetailOtherIssueResult> {
}
