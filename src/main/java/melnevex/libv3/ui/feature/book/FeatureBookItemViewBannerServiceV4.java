/*
 * Banner cell for a FeatureItem: it inflates the same feature banner layout and loads the item's
 * image URL into the cover view with Glide.
 */
package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.libv3.ImageOptions;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureBookItemViewBannerServiceV4 extends ObBaseItemView<FeatureItem> {
    private ImageView imageView;
    /**
     * Kept from the constructor so each Glide request in setInfo follows this context's lifecycle.
     */
    private Context context;

    private DisplayImageOptions options = ImageOptions.getDefault();

    public FeatureBookItemViewBannerServiceV4(Context context) {
        super(context);
        this.context = context;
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
    public void setInfo(FeatureItem aInfo) {
        Glide.with(context).load(aInfo.getImageUrl()).into(imageView);

    }
}
