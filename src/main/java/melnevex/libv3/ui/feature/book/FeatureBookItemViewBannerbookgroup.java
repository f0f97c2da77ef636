/*
 * Banner cell for a banner group: it inflates the group banner layout and loads a widget's image
 * into the cover view as a bitmap through Glide.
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
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class FeatureBookItemViewBannerbookgroup extends ObBaseItemView<WidgetInfo> {
    private ImageView imageView;

    private DisplayImageOptions options;
    public static final String BANNER_GROUP_FLURRY = "BANNER_GROUP_FLURRY";

    public FeatureBookItemViewBannerbookgroup(Context context) {
        super(context);
        // The display options carry the banner placeholder drawable.
        options = ImageOptions.create(20, R.drawable.banner_placeholder);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_feature_banner_group, this, true);
        this.initView();
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.img_cover);
    }

    @Override
    public void setInfo(WidgetInfo aInfo) {
        // asBitmap decodes the image as a still bitmap, so an animated image shows a single frame;
        // the request uses the context held by MelnevexConfig.
        Glide.with(MelnevexConfig.getInstance().getContext())
                .load(aInfo.getImageUrl()).asBitmap().into(imageView);
    }


}
