package melnevex.libv3.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;

/**
 * Holder of one media item (cover, title and a menu button): binds the item's title and cover
 * through the list's shared image request, shows the subclass's cover stripper, and opens the
 * subclass's action menu from the menu button. The subclass handles the taps on the item and the
 * menu actions, which it hands to the navigator.
 */
public abstract class BaseMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * What the item actions open; set by the list that creates the holder.
     */
    public interface Navigator {
        void openItem(FeatureItem item, String title);

        void onBuffetSelected(FeatureItem item, int position);

        void onBuffetGuestSelected(FeatureItem item);

        void onAddToLibrary(FeatureItem item);

        void onOpenLibrary(FeatureItem item);

        void onLike(FeatureItem item);

        void onReview(FeatureItem item);

        void onShare(FeatureItem item);

        void onTransfer(FeatureItem item);

        void onRank(FeatureItem item);

        void onSelectItemId(String itemId);

        void onMenuShown(FeatureItem item, QuickAction menu);
    }

    protected Navigator navigator;
    protected V3BookImageViewCustom coverImage;
    protected TextView titleText;
    protected ImageView menuButton;
    protected ContentType contentType;
    private final BitmapTypeRequest<String> imageLoader;

    public BaseMediaViewHolder(View itemView, ContentType contentType, BitmapTypeRequest<String> imageLoader) {
        super(itemView);
        this.contentType = contentType;
        this.imageLoader = imageLoader;
        itemView.setOnClickListener(this);
        bindViews(itemView);
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Finds the cover, title and menu button; the menu button opens the item's menu anchored to it.
     */
    protected void bindViews(View v) {
        coverImage = v.findViewById(AppResources.ViewIds.cover);
        titleText = v.findViewById(AppResources.ViewIds.title);
        menuButton = v.findViewById(AppResources.ViewIds.menu_button);
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buildMenu(view);
                }
            });
        }
    }

    /**
     * Shows the item's title and cover, then the subclass's stripper.
     */
    public void bind(FeatureItem item) {
        if (titleText != null) {
            titleText.setText(item.getTitle());
        }
        if (coverImage != null) {
            coverImage.setImageBitmap(null);
            if (imageLoader != null) {
                imageLoader.load(item.getImageUrl()).into(coverImage);
            }
            configureStripper();
        }
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * Hook for the cover stripper; none here.
     */
    protected void configureStripper() {
    }

    /**
     * Builds the item's action menu and shows it anchored to v.
     */
    protected abstract void buildMenu(View v);

    protected abstract QuickAction.OnActionItemClickListener getMenuListener();
}
