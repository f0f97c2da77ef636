/*
 * Generic base for item views that show a cover with a permission overlay. setInfo stores the item
 * and calls the subclass hooks, bindInfoHeader then bindInfoBody. Subclasses point at their cover
 * view with findCoverView and load it through setImageViewCover or loadCoverImage. Both paths load
 * the bitmap with Glide and fade it in, using the Universal Image Loader options only for a
 * loading placeholder. They then choose an overlay by comparing the item's level with the
 * signed-in user's level.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.ookbeeme.service.ObClientMeService;

public abstract class MeBaseItemView<T> extends LinearLayout {
    
    /**
     * Shared by every instance. It starts the platform fade-in animation on the view once Glide
     * sets the image.
     */
    private static final ViewPropertyAnimation.Animator fadeInListener = new ViewPropertyAnimation.Animator() {
        @Override
        public void animate(View imageView) {
            imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in));
        }
    };

    /**
     * Null when the view is built with the AttributeSet constructor, and then no placeholder is
     * used.
     */
    private DisplayImageOptions displayOptions;

    public void setDisplayOption(DisplayImageOptions options) {
        this.displayOptions = options;
    }

    /**
     * Null until findCoverView runs. Only setCoverAlpha checks for null, so a subclass must set
     * the cover view before loading a cover.
     */
    private MeMagazineImageView coverView;
    private T info;

    public MeBaseItemView(Context context, DisplayImageOptions options) {
        super(context);
        this.displayOptions = options;
    }

    public MeBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The header is bound before the body.
     */
    public void setInfo(T info) {
        this.info = info;
        bindInfoHeader(info);
        bindInfoBody(info);
    }

    public T getInfo() {
        return info;
    }

    /**
     * The id must point to a MeMagazineImageView, or the cast throws ClassCastException.
     */
    protected void findCoverView(int resourceId) {
        this.coverView = (MeMagazineImageView) findViewById(resourceId);
    }

    public void setCoverAlpha(float alpha) {
        if (coverView != null) {
            coverView.setAlpha(alpha);
        }
    }


    private void loadCover(String url, int level, int currentPrefsLevel, boolean isDisneyParam) {
        BitmapRequestBuilder<String, Bitmap> request = Glide
                .with(getContext())
                .load(url)
                .asBitmap();

        if (displayOptions != null && displayOptions.getImageOnLoading(getResources()) != null) {
            request.placeholder(displayOptions.getImageOnLoading(getResources()));
        }

        request.animate(fadeInListener);
        request.into(coverView);

        applyOverlay(level, currentPrefsLevel, isDisneyParam);
    }

    /**
     * If any link in the user and profile chain is null, the level falls back to -1, so any item
     * level of 0 or more counts as above the user's level. For example, a non-Disney item at level
     * 2 then gets the level-2 overlay.
     */
    public void setImageViewCover(String imageUrl, int level, boolean isDisneyParam) {
        int currentPrefsLevel = -1;
        try {
            currentPrefsLevel = ObClientMeService.getInstance().getUser().getProfile().getPermissionLevel();
        } catch (NullPointerException e) {

        }

        loadCover(imageUrl, level, currentPrefsLevel, isDisneyParam);
    }

    /**
     * Disney items ignore levels: a signed-in user sees no overlay and a signed-out user sees the
     * lock. Other items get no overlay when their level is at or below the user's, and otherwise
     * get the overlay for levels 0 to 3. For example, item 2 with user 1 gets setOverlayLevel2,
     * item 1 with user 3 gets none, and item 5 above the user's level also gets none.
     */
    protected void applyOverlay(int level, int currentPrefsLevel, boolean isDisneyParam) {

        // Whether the user is signed in (the profile level's "allowed" flag).
        boolean isLoggedIn = ObClientMeService.getInstance().getUser().isLoggedIn();

        if (level <= currentPrefsLevel) {
            if (isDisneyParam) {
                if (isLoggedIn) {
                    coverView.setOverlayNone();
                } else {
                    coverView.setOverlayLocked();
                }
            } else {
                coverView.setOverlayNone();
            }

        } else {

            if (isDisneyParam) {
                if (isLoggedIn) {
                    coverView.setOverlayNone();
                } else {
                    coverView.setOverlayLocked();
                }
                return;
            }

            switch (level) {
                case 0:
                    coverView.setOverlayLevel0();
                    break;
                case 1:
                    coverView.setOverlayLevel1();
                    break;
                case 2:
                    coverView.setOverlayLevel2();
                    break;
                case 3:
                    coverView.setOverlayLevel3();
                    break;
                default:
                    coverView.setOverlayNone();
                    break;
            }
        }
    }

    protected void loadCoverImage(String url, int permissionLevel, boolean isDisneyParam) {
        loadCoverWithCurrentLevel(url, permissionLevel, isDisneyParam);
    }

    /**
     * Unlike setImageViewCover, this path reads the user's level with no -1 fallback.
     */
    private void loadCoverWithCurrentLevel(String url, int permissionLevel, boolean isDisneyParam) {
        BitmapRequestBuilder<String, Bitmap> request = Glide
                .with(getContext())
                .load(url)
                .asBitmap();
        if (displayOptions != null && displayOptions.getImageOnLoading(getResources()) != null) {
            request.placeholder(displayOptions.getImageOnLoading(getResources()));
        }

        request.animate(fadeInListener);
        request.into(coverView);

        int currentPrefsLevel = ObClientMeService.getInstance().getUser().getProfile().getPermissionLevel();

        applyOverlay(permissionLevel, currentPrefsLevel, isDisneyParam);
    }

    protected abstract void initViews();

    protected abstract void bindInfoHeader(T info);

    protected abstract void bindInfoBody(T info);
}
