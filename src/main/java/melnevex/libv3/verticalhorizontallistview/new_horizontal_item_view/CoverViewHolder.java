/*
 * Holds the views of one cover card, looked up once in the constructor, and fills them from a
 * WidgetFreemiumInfo on each bind. The cover loads through Glide and is center-cropped. Only the
 * whole card is clickable, and it reports the info and the current adapter position through the
 * base class. Unlike BookViewHolder, this class has no separate action area.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class CoverViewHolder extends BaseWidgetViewHolder {
    private ImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;

    public CoverViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    private void findViews(View itemView) {
        coverImage = (ImageView) itemView.findViewById(AppResources.ViewIds.image_cover);
        titleView = (TextView) itemView.findViewById(AppResources.ViewIds.text_widget_title);
        subtitleView = (TextView) itemView.findViewById(AppResources.ViewIds.text_widget_subtitle);
    }

    public void bind(final WidgetFreemiumInfo info) {
        // An empty cover URL, title or subtitle clears the old content, so a recycled holder does
        // not show values from an earlier item.
        if (!TextUtils.isEmpty(info.getCoverUrl())) {
            Glide.with(this.itemView.getContext())
                    .load(info.getCoverUrl())
                    .into(coverImage);
            // CENTER_CROP scales the image to fill the view and trims whatever overflows.
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Starting a Glide request with a null model on this view replaces any earlier request
            // for it, so an older cover does not stay after rebinding.
            Glide.with(this.itemView.getContext())
                    .load((String) null)
                    .into(coverImage);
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
        // The listener is rebuilt on each bind so it captures the current info. The position is
        // read at click time.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(info, getAdapterPosition());
            }
        });
    }
}
