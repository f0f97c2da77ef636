/*
 * Declares an API request whose response is parsed into FreemiumRequestResult; it adds no members.
 */
package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class FreemiumRequest extends BaseApiRequest<FreemiumRequestResult> {
}
