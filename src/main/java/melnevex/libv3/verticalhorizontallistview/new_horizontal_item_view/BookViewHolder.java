/*
 * Holds the views of one book card. The views are looked up once in the constructor and filled
 * from a WidgetFreemiumInfo on each bind. The cover is loaded through Glide as a bitmap. Both the
 * action area and the whole card get click listeners that report the bound info and the holder's
 * current adapter position through the base class helpers: an action click goes to
 * onFreemiumItemAction and a card click goes to onItemClick.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class BookViewHolder extends BaseWidgetViewHolder {
    protected V3BookImageViewCustom coverImage;
    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView iconView;
    protected LinearLayout actionLayout;

    public BookViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    private void findViews(View itemView) {
        // Each id must exist in the inflated layout with the cast type shown. A missing id leaves
        // the field null, and bind then throws.
        actionLayout = (LinearLayout) itemView.findViewById(AppResources.ViewIds.layout_widget_action);
        coverImage = (V3BookImageViewCustom) itemView.findViewById(AppResources.ViewIds.image_cover);
        titleView = (TextView) itemView.findViewById(AppResources.ViewIds.text_widget_title);
        subtitleView = (TextView) itemView.findViewById(AppResources.ViewIds.text_widget_subtitle);
        iconView = (ImageView) itemView.findViewById(AppResources.ViewIds.image_widget_icon);
    }

    public void bind(final WidgetFreemiumInfo info) {
        // An empty URL, title or subtitle clears whatever a recycled holder showed before.
        if (!TextUtils.isEmpty(info.getCoverUrl())) {
            Glide.with(this.itemView.getContext())
                    .load(info.getCoverUrl())
                    .asBitmap()
                    .into(coverImage);
        } else {
            // Clearing cancels any pending Glide load on this view, so a late result from an
            // earlier item cannot land here. Setting a null drawable then blanks the cover.
            Glide.clear(coverImage);
            coverImage.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(info.getTitle())) {
            titleView.setText(info.getTitle());
        } else {
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(info.getSubTitle())) {
            subtitleView.setText(info.getSubTitle());
        } else {
            subtitleView.setText("");
        }
        // New listeners are made on every bind and capture this info, so each rebind replaces the
        // previous item's handlers.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not at bind time. It can be
                // RecyclerView.NO_POSITION (-1) if the item has been removed by then.
                onItemAction(info, getAdapterPosition());
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(info, getAdapterPosition());
            }
        });
    }
}
