/*
 * Holds the views of one explore row and fills them from an ExploreItemModel, including a follow
 * button. It uses the same row layout as ExploreItemViewHolder. bind sets the title and icon and,
 * when following is enabled in resources, shows the follow button only for BOOK and MAGAZINE
 * models not yet followed, wiring it to a model that reads from the item.
 */
package melnevex.libv3.ui.v4.explore.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.ui.v4.explore.model.ExploreItemModel;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;
import melnevex.libv3.ui.v4.view.followbutton.model.FollowButtonModel;

public class ExploreModelViewHolder extends RecyclerView.ViewHolder {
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

    public ExploreModelViewHolder(View v, Context context) {
        super(v);
        this.itemView = v;
        this.context = context;

        titleView = v.findViewById(AppResources.ViewIds.title_text);
        subtitleView = v.findViewById(AppResources.ViewIds.subtitle_text);
        iconView = v.findViewById(AppResources.ViewIds.icon_image);
        dividerView = v.findViewById(AppResources.ViewIds.divider_image);
        followButton = v.findViewById(AppResources.ViewIds.follow_button);
        // With following switched off the button is removed at creation, and bind then leaves it
        // alone.
        if (!MelnevexConfig.getInstance().getApplication().getResources().getBoolean(AppResources.BoolRes.follow_enabled)) {
            followButton.setVisibility(View.GONE);
        }
    }

    public View getItemView() {
        return itemView;
    }

    public void bind(ExploreItemModel model, ContentType contentType) {
        this.contentTypeValue = contentType.getIntValue();
        titleView.setText(model.getName());
        // A missing URL shows the placeholder, after clearing any load still pending on the reused
        // view.
        if (TextUtils.isEmpty(model.getImageUrl())) {
            Glide.clear(iconView);
            iconView.setImageResource(AppResources.ImageRes.explore_item_placeholder);
        } else {
            Glide.with(context).load(model.getImageUrl()).asBitmap().transform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(context, 10, 0)})
                    .placeholder(AppResources.ImageRes.explore_item_placeholder).animate(android.R.anim.fade_in).into(iconView);
        }
        if (MelnevexConfig.getInstance().getApplication().getResources().getBoolean(AppResources.BoolRes.follow_enabled)) {
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // it is shown.
            if (contentType == ContentType.BOOK || contentType == ContentType.MAGAZINE) {
                if (model.isFollowed()) {
                    followButton.setVisibility(View.INVISIBLE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    // The model reads the item's values each time it is asked rather than copying
                    // them at bind time.
                    followButton.setModel(new FollowButtonModel() {
                        @Override
                        public int getId() {
                            // the id is the last path segment of the link
                            return Integer.parseInt(model.getLinkUrl().replaceFirst(".*/(\\w+).*", "$1"));
                        }

                        @Override
                        public String getName() {
                            return model.getName();
                        }

                        @Override
                        public int getFollowStatus() {
                            return model.getFollowState();
                        }

                        @Override
                        public ContentType getContentType() {
                            // Uses the type stored by the latest bind of this holder.
                            return ContentType.parseType(contentTypeValue);
                        }

                        @Override
                        public FragmentActivity getActivity() {
                            // The context given to the constructor must be a FragmentActivity, or
                            // this cast throws.
                            return (FragmentActivity) context;
                        }
                    });
                }
            } else {
                followButton.setVisibility(View.INVISIBLE);
            }
        }

        // Reused rows get the divider shown again in case it was hidden.
        if (dividerView.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
