/*
 * Holds the views of one explore row and fills them from an ExploreItems entry. The adapter
 * inflates the row from getLayoutId and calls bind for each position; bind sets the title, loads
 * the icon, keeps the follow button hidden and shows the divider.
 */
package melnevex.libv3.ui.v4.explore.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;

public class ExploreItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private View itemView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private ImageView dividerView;
    private ObFollowView followButton;

    private int contentTypeValue;

    private DisplayImageOptions imageOptions = ImageOptions.createDisplayOptions(10, AppResources.ImageRes.explore_item_placeholder);

    public static int getLayoutId() {
        return AppResources.LayoutIds.explore_item;
    }

    public ExploreItemViewHolder(View v, Context context) {
        super(v);
        this.itemView = v;
        this.context = context;

        titleView = v.findViewById(AppResources.ViewIds.title_text);
        subtitleView = v.findViewById(AppResources.ViewIds.subtitle_text);
        iconView = v.findViewById(AppResources.ViewIds.icon_image);
        dividerView = v.findViewById(AppResources.ViewIds.divider_image);
        followButton = v.findViewById(AppResources.ViewIds.follow_button);
        // With following switched off in resources, the button is removed from layout at creation;
        // bind hides it in every case as well.
        if (!MelnevexConfig.getInstance().getApplication().getResources().getBoolean(AppResources.BoolRes.follow_enabled)) {
            followButton.setVisibility(View.GONE);
        }
    }

    public View getItemView() {
        return itemView;
    }

    public void bind(ExploreItems item, ContentType contentType) {
        this.contentTypeValue = contentType.getIntValue();
        titleView.setText(item.getmName());
        // Glide.clear cancels any load still pending on a reused view, so it cannot later replace
        // the default icon set next.
        if (TextUtils.isEmpty(item.getmIconUrl())) {
            Glide.clear(iconView);
            iconView.setImageResource(AppResources.ImageRes.explore_item_default_icon);
        } else {
            // Loads the icon as a bitmap with corners of radius 10 and no margin, showing the
            // placeholder until it arrives and then fading it in.
            Glide.with(context).load(item.getmIconUrl()).asBitmap().transform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(context, 10, 0)})
                    .placeholder(AppResources.ImageRes.explore_item_placeholder).animate(android.R.anim.fade_in).into(iconView);
        }
        followButton.setVisibility(View.GONE);

        // Rows are reused, so the divider is made visible again in case it was hidden.
        if (dividerView.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
