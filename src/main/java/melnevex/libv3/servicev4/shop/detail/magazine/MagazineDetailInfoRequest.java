/*
 * Typed API request whose response body is parsed as a MagazineDetailInfoResult; it declares no
 * members.
 */
package melnevex.libv3.servicev4.shop.detail.magazine;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;

public class MagazineDetailInfoRequest extends BaseApiRequest<MagazineDetailInfoResult> {
}
