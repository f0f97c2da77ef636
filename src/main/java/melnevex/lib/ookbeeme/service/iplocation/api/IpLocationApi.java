/*
 * API request type bound to IpLocationRequest as its response type, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.iplocation.api;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.iplocation.model.IpLocationRequest;

public class IpLocationApi extends BaseApiRequest<IpLocationRequest> {
}
