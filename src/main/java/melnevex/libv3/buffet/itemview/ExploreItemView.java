/*
 * Plain explore tile showing a name, an icon and a badge whose visibility callers toggle. setInfo
 * picks the icon source. A non-empty icon URL is loaded with Glide. Without one, an item named
 * "All" loads its local image resource and any other item shows the placeholder.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.MagazineBuffetView;

public class ExploreItemView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;
    protected MagazineBuffetView quickActionListener;

    public ExploreItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.item_explore, this, true);

        bindViews();
    }

    public void setQuickActionListener(MagazineBuffetView quickActionListener) {
        this.quickActionListener = quickActionListener;
    }

    /**
     * Called from the constructor right after inflation, so the fields are set before any setInfo
     * call.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.tv_explore_name);
        iconView = (ImageView) findViewById(AppResources.ViewIds.iv_explore_icon);
        badgeView = (ImageView) findViewById(AppResources.ViewIds.iv_explore_badge);
    }

    /**
     * The name comparison is case-sensitive, so an item named "all" gets the placeholder.
     * TextUtils.isEmpty treats both null and a zero-length URL as missing.
     */
    public void setInfo(ExploreItems items) {
        titleView.setText(items.getmName());
        String imageUrl = items.getmIconUrl();
        if(TextUtils.isEmpty(imageUrl)){
            if (items.getmName().equals("All")) {
                Glide
                        .with(getContext())
                        .load(items.getImageRes())
                        .into(iconView);
            } else {
                iconView.setImageResource(AppResources.ImageRes.ic_explore_placeholder);
            }
        } else {
            Glide
                    .with(getContext())
                    .load(imageUrl)
                    .into(iconView);
        }
    }

    public void showBadge() {
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the badge's space in the layout, so the tile does not shift when the badge
     * toggles.
     */
    public void hideBadge() {
        badgeView.setVisibility(View.INVISIBLE);
    }
}
