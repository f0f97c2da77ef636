/*
 * A strip cell for book widgets: it inflates its layout and keeps the cover and highlight views in
 * a holder. It loads the widget's image into the cover with Glide and shows or hides the highlight
 * layout on request.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class ShowDetailTopViewBookItem extends ObBaseItemView<WidgetInfo> {

    private ImageView imageView;
    private DisplayImageOptions displayOptions = ImageOptions.getDefaultOptions();
    private ViewHolder holder;

    public ShowDetailTopViewBookItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.top_seller_book_item_view, this, true);
        initViews();

        // Looks up the cover and highlight views from the layout inflated above, for use by
        // setInfo and the highlight methods.
        if (holder == null) {
            holder = new ViewHolder();
            holder.cover = (V3BookImageViewCustom) findViewById(R.id.book_cover);
            holder.highlightLayout = (LinearLayout) findViewById(R.id.highlight_layout);
        } else {
            holder = (ViewHolder) getTag();
        }
    }

    static class ViewHolder {
        private V3BookImageViewCustom cover;
        private LinearLayout highlightLayout;
        private TextView title;
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.book_cover);
    }

    @Override
    public void setInfo(WidgetInfo items) {
        // Loads the image URL with Glide, using the app context from MelnevexConfig, and shows a
        // half-size thumbnail first.
        Glide.with(MelnevexConfig.getInstance().getContext()).load(items.getImageUrl()).thumbnail(0.5f).into(holder.cover);
    }

    public void showHighlight() {
        holder.highlightLayout.setVisibility(VISIBLE);
    }

    public void hideHighlight() {
        holder.highlightLayout.setVisibility(GONE);
    }
}
