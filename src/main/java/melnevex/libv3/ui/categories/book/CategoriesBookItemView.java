/*
 * Renders one category row for book-like content from a WidgetInfo: a title, a description, a
 * cover image and a follow button whose look depends on whether the category is followed. setInfo
 * fills the row and resets the follow spinner through updateFollowState. setType records the
 * content type, and the show-more and follow-container toggles consult it, so this class never
 * turns the follow container visible for DISNEYBOOK or NOVEL rows. progressState mirrors the
 * spinner's visibility, so callers can read it back with getProgressState.
 */
package melnevex.libv3.ui.categories.book;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

/**
 * Built in code rather than from XML: the only constructor takes a Context, inflates the category
 * item layout into this view and then binds its children.
 */
public class CategoriesBookItemView extends ObBaseItemView<WidgetInfo> {

    // =============================================================================================
    // Constants
    // =============================================================================================

    public static int NO_PROGRESS = -1;
    /**
     * NO_PROGRESS and PROGRESS_SHOWN are the only values progressState takes. Only
     * setGoneProgressFollow and setVisibleProgressFollow write them.
     */
    public static int PROGRESS_SHOWN = 0;

    // =============================================================================================
    // Members
    // =============================================================================================

    private int contentType;
    /**
     * updateFollowState resets this to NO_PROGRESS on every setInfo, and hides the spinner at the
     * same time.
     */
    private int progressState = NO_PROGRESS;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView coverImage;
    private ImageView showMoreImage;
    private TextView followLabel;
    private RelativeLayout followContainer;
    private ProgressBar progressBar;
    private DisplayImageOptions displayOptions;

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public CategoriesBookItemView(Context context) {
        super(context);
        this.displayOptions = ImageOptions.create(10, AppResources.ImageRes.defaultCover);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the inflated layout becomes a child of this view. bindViews
        // must run after this step, or findViewById would find none of the children.
        inflater.inflate(AppResources.LayoutIds.categoryItem, this, true);

        bindViews();
    }

    @Override
    protected void bindViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.title);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.description);
        coverImage = (ImageView) findViewById(AppResources.ViewIds.cover);
        showMoreImage = (ImageView) findViewById(AppResources.ViewIds.showMore);
        followLabel = (TextView) findViewById(AppResources.ViewIds.followLabel);
        followContainer = (RelativeLayout) findViewById(AppResources.ViewIds.followContainer);
        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.followProgress);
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

        // update following state
        updateFollowState(info);

        // Set category thumbnail
        if (info.getImageUrl() == null) {
            // With no URL, the default cover is set directly and then loaded through Glide as
            // well. The Glide call also replaces any request still pending on this view from an
            // earlier item, so a late network image cannot land on this row.
            coverImage.setImageResource(AppResources.ImageRes.defaultCover);
            Glide.with(MelnevexConfig.getInstance().getContext()).load(AppResources.ImageRes.defaultCover).into(coverImage);
        }else{
            // thumbnail(0.5f) makes Glide load a half-size copy of the same image as a quick
            // preview, before the full image arrives.
            Glide.with(MelnevexConfig.getInstance().getContext()).load(info.getImageUrl())
                    .thumbnail(0.5f)
                    .into(coverImage);
        }
    }

    /**
     * Runs whatever the content type. INVISIBLE keeps the follow container's space in the layout,
     * so the row does not shift.
     */
    public void setVISIBLEImgshowmore(){
        this.showMoreImage.setVisibility(View.VISIBLE);
        this.followContainer.setVisibility(View.INVISIBLE);
    }

    public void setINVISIBLEImgshowmore(){
        this.showMoreImage.setVisibility(View.INVISIBLE);
        // DISNEYBOOK and NOVEL rows leave the follow container as it is, so both controls can end
        // up invisible. setType must run first for this check to see the right type, because
        // contentType starts at 0.
        if(contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()){

        }else{
            this.followContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getProgressState reports PROGRESS_SHOWN after this call, so callers can tell that the follow
     * spinner is showing without checking the view.
     */
    public void setVisibleProgressFollow(){
        progressState = PROGRESS_SHOWN;
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public int getProgressState() {
        return progressState;
    }

    public void setGoneProgressFollow(){
        progressState = NO_PROGRESS;
        // GONE, unlike INVISIBLE, also frees the spinner's space in the layout.
        this.progressBar.setVisibility(View.GONE);
    }

    public void setType(int contentType) {
        this.contentType = contentType;
        // Only these two types change visibility here. For other types the container is left
        // untouched, so a view that last held a DISNEYBOOK or NOVEL row stays hidden until
        // setINVISIBLEImgshowmore shows it.
        if(this.contentType == ContentType.DISNEYBOOK.getIntValue() || this.contentType == ContentType.NOVEL.getIntValue()){
            this.followContainer.setVisibility(View.INVISIBLE);
        }
    }

    // =============================================================================================
    // Private Methods
    // =============================================================================================

    private void updateFollowState(WidgetInfo info) {
        // Any spinner left over from an earlier call is hidden, and progressState is reset, before
        // the new follow state is drawn.
        setGoneProgressFollow();
        if (info.getIsFollow()) {
            // Each branch sets both the background and the label, so no part of the previous
            // follow state carries over.
            setViewBackground(followContainer, getResources().getDrawable(AppResources.ImageRes.followedBackground));
            followLabel.setText(getContext().getResources().getString(AppResources.StringIds.followedLabel));
        }else{
            setViewBackground(followContainer, getResources().getDrawable(AppResources.ImageRes.notFollowedBackground));
            followLabel.setText(getContext().getResources().getString(AppResources.StringIds.notFollowedLabel));
        }
    }

    private void setViewBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16 (JELLY_BEAN). Older versions offer only
        // setBackgroundDrawable, which does the same thing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else { // support older versions
            view.setBackgroundDrawable(drawable);
        }
    }
}
