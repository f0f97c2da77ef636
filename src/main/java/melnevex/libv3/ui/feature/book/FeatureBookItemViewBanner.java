/*
 * Banner cell that inflates the feature banner layout and shows a widget's image in its cover view
 * through Glide.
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

public class FeatureBookItemViewBanner extends ObBaseItemView<WidgetInfo> {
    private ImageView imageView;

    private DisplayImageOptions options = ImageOptions.getDefault();

    public FeatureBookItemViewBanner(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_feature_banner, this, true);
        this.initView();
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.img_cover);
    }

    @Override
    public void setInfo(WidgetInfo aInfo) {
        // Uses the context kept by MelnevexConfig; when it is null, setInfo returns and the cell
        // keeps whatever image it had.
        Context context = MelnevexConfig.getInstance().getContext();
        if (context == null)
            return;

        // The application context ties the request to the app rather than to one activity's
        // lifecycle.
        Glide.with(context.getApplicationContext()).load(aInfo.getImageUrl()).into(imageView);

    }
}
