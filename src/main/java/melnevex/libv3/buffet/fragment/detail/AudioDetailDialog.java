/*
 * Audio variant of BaseDetailDialog. The base constructor calls populateContent, which builds the
 * ShopDetailDialog body from the audio detail info. showDetails shows the dialog under the tag
 * AUDIO_DETAILS, still subject to the base class's check of the hosting activity.
 */
package melnevex.libv3.buffet.fragment.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.ui.v4.detail.ui.common.ShopDetailDialog;

public class AudioDetailDialog extends BaseDetailDialog<AudioDetailJson.AudioDetailInfo> {

  public AudioDetailDialog(
      FragmentActivity activity,
      ContentType contentType,
      String contentCode,
      String parentAnalytic,
      AudioDetailJson.AudioDetailInfo detailInfo) {
    super(activity, contentType, contentCode, parentAnalytic, detailInfo);
  }

  @Override protected void populateContent(ContentType contentType,
                                           String contentCode,
                                           AudioDetailJson.AudioDetailInfo detailInfo) {
    contentFragment = ShopDetailDialog.newInstance(contentType, contentCode, detailInfo);
  }

  @Override public void showDetails(FragmentManager manager) {
    super.show(manager, "AUDIO_DETAILS");
  }
}
