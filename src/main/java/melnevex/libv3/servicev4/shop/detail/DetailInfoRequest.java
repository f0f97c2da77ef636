/*
 * Subclasses BaseApiRequest with no type argument and no added members.
 */
package melnevex.libv3.servicev4.shop.detail;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class DetailInfoRequest extends BaseApiRequest {
}
