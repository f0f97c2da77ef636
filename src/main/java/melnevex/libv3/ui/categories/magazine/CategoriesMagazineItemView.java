/*
 * Renders one category row for magazine content from a WidgetInfo: a title, a description and a
 * cover loaded with Glide, falling back to a default cover when the info has no image URL. It
 * inflates the same category item layout as the book row but binds only those three views, so the
 * follow and show-more controls in that layout stay as inflated.
 */
package melnevex.libv3.ui.categories.magazine;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class CategoriesMagazineItemView extends ObBaseItemView<WidgetInfo> {

    // =============================================================================================
    // Members
    // =============================================================================================

    private TextView titleView;
    private TextView descriptionView;
    private ImageView coverImage;
    private DisplayImageOptions displayOptions;

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public CategoriesMagazineItemView(Context context) {
        super(context);
        this.displayOptions = ImageOptions.create();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is attached to this view, which lets findViewById in bindViews find the
        // children.
        inflater.inflate(AppResources.LayoutIds.categoryItem, this, true);

        bindViews();
    }

    @Override
    protected void bindViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.title);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.description);
        coverImage = (ImageView) findViewById(AppResources.ViewIds.cover);
    }

    // =============================================================================================
    // ObBaseItemView Methods
    // =============================================================================================

    @Override
    public void setInfo(WidgetInfo info) {
        // set category name
        titleView.setText(info.getTitle());

        // set category description
        descriptionView.setText(info.getDescription());

        // Set category thumbnail
        if (info.getImageUrl() == null) {
            // Glide is given a null model first, which drops any request still pending on this
            // view. An image for an earlier item then cannot replace the default cover set on the
            // next line, so the order of these two calls matters.
            Glide.with(MelnevexConfig.getInstance().getContext()).load((String) null).into(coverImage);
            coverImage.setImageResource(AppResources.ImageRes.defaultCover);
        }
        else{
            // A half-size copy is requested as the thumbnail and is shown until the full image
            // arrives.
            Glide.with(MelnevexConfig.getInstance().getContext()).load(info.getImageUrl())
                    .thumbnail(0.5f)
                    .into(coverImage);
        }
    }
}
