/*
 * A banner item view that inflates the homepage banner layout into itself and shows only the
 * FeatureItem's image URL. Glide loads the image into the single cover ImageView, with a
 * half-resolution thumbnail first.
 */
package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureBookItemViewBannerbookgroupServiceV4 extends ObBaseItemView<FeatureItem> {
  public static final String BANNER_GROUP_EVENT = "BANNER_GROUP_FLURRY";
  private ImageView bannerImage;
  private DisplayImageOptions displayOptions = ImageOptions.createDisplayOptions(
      20, R.drawable.melnevex_service_default_book_image);

  public FeatureBookItemViewBannerbookgroupServiceV4(
      Context context) {
    super(context);
    ((LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_homepage_banner, this,
        true);
    // Must run after inflation so findViewById can find the cover view.
    initView();
  }

  @Override protected void initView() {
    bannerImage = (ImageView) findViewById(R.id.store_book_cover);
  }

  /**
   * Title, price and all other item fields are ignored. thumbnail(0.5f) shows a half-size version
   * while the full image loads.
   */
  @Override public void setInfo(FeatureItem item) {
    // Glide is given the app-wide context from MelnevexConfig rather than this view's own context.
    Glide.with(MelnevexConfig.getInstance().getContext()).load(
        item.getImageUrl()).thumbnail(0.5f).into(bannerImage);
  }
}
