/*
 * API response wrapper whose payload type is MagazineDetailInfo; it adds no members.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class MagazineDetailInfoResult extends ApiResponse<MagazineDetailInfo> {
}
