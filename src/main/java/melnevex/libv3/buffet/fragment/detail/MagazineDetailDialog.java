/*
 * Magazine variant of BaseDetailDialog. populateContent, which runs from the base constructor
 * before this constructor's body, wraps the magazine detail info in a ShopDetailDialog used as the
 * dialog's body. showDetails shows the dialog under the tag MAGAZINE_DETAILS, and the base class's
 * activity check still decides whether it appears.
 */
package melnevex.libv3.buffet.fragment.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.ShopDetailDialog;

public class MagazineDetailDialog extends BaseDetailDialog<MagazineDetailInfo> {

  public MagazineDetailDialog(FragmentActivity activity,
                          ContentType contentType,
                          String contentCode,
                          String parentAnalytic,
                          MagazineDetailInfo detailInfo) {
    super(activity, contentType, contentCode, parentAnalytic, detailInfo);
  }

  @Override public void showDetails(FragmentManager manager) {
    super.show(manager, "MAGAZINE_DETAILS");
  }

  @Override protected void populateContent(ContentType contentType,
                                           String contentCode,
                                           MagazineDetailInfo detailInfo) {
    contentFragment = ShopDetailDialog.newInstance(contentType, contentCode, detailInfo);
  }
}
