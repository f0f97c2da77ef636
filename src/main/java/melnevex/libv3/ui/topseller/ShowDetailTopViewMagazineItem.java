/*
 * A strip cell for non-book widgets: it inflates the magazine item layout and finds its cover and
 * highlight views once in initViews. It loads the widget image with Glide and toggles the
 * highlight's visibility.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class ShowDetailTopViewMagazineItem extends ObBaseItemView<WidgetInfo> {

    private ImageView imageView;
    private DisplayImageOptions displayOptions = ImageOptions.getDefaultOptions();
    private LinearLayout highlightLayout;

    public ShowDetailTopViewMagazineItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.top_seller_magazine_item_view, this, true);
        // Runs after inflation so the lookups can find the cover and highlight views.
        initViews();
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.book_cover);
        highlightLayout = (LinearLayout) findViewById(R.id.magazine_highlight);
    }

    @Override
    public void setInfo(WidgetInfo items) {
        // Glide gets the app context from MelnevexConfig and shows a half-size thumbnail while the
        // full image loads.
        Glide.with(MelnevexConfig.getInstance().getContext()).load(items.getImageUrl()).thumbnail(0.5f).into(imageView);
    }

    public void showHighlight() {
        highlightLayout.setVisibility(VISIBLE);
    }

    public void hideHighlight() {
        highlightLayout.setVisibility(GONE);
    }
}
