package melnevex.libv3.servicev4.shop.detail.magazine.model;

import melnevex.lib.urls.model.BaseResult;

/**
 * BaseResult wrapper whose payload is a single MagazineDetailInfo.
 */
public class MagazineDetailInfoResult extends BaseResult<MagazineDetailInfo> {
}
