/*
 * Shows a widget's sub widgets as a horizontal pager that snaps items to the start edge, with
 * previous and next arrows and a row of dot indicators. setupPager is called from both setInfo and
 * initViews and acts only once both the widget and the pager RecyclerView exist, so either order
 * works. It creates the adapter, wires the arrow clicks, replaces the scroll listener and draws
 * the dots with the first one selected. From then on, scrolling dims the arrows and moves the
 * selected dot through getCurrentPosition. Item taps either advance one item or, on the last item,
 * open the sort link.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.WidgetInfoAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class ArticleFullPreviewItemType extends BaseViewType implements View.OnClickListener, WidgetInfoAdapter.OnWidgetItemClickListener {

    private RecyclerView pagerRecycler;
    private ImageView previousButton, nextButton;
    private LinearLayout indicatorContainer;

    /**
     * Widget from the last setInfo call. Its sub widgets feed the pager and its sort link URL
     * backs the more actions.
     */
    private WidgetInfoServiceV4 currentWidget;
    private WidgetInfoAdapter pagerAdapter;

    private View overlayView;

    /**
     * Kept so attachScrollListener can remove the old listener first; otherwise each setInfo would
     * stack another one.
     */
    private RecyclerView.OnScrollListener pagerScrollListener;

    public ArticleFullPreviewItemType(Context context) {
        super(context);
    }

    public ArticleFullPreviewItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleFullPreviewItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInfo(WidgetInfoServiceV4 widget) {
        this.currentWidget = widget;
        setupPager();
    }

    private void setupPager() {
        if (currentWidget != null && pagerRecycler != null) {
            // The third argument is true only when the widget has a non-empty sort link URL.
            pagerAdapter = new WidgetInfoAdapter(getContext(), currentWidget.getSubWidgetList(), !TextUtils.isEmpty(currentWidget.getSortLinkUrl()));
            pagerAdapter.setListener(this);
            pagerRecycler.setAdapter(pagerAdapter);
            bindClickListeners();
            attachScrollListener();
            updateIndicators(0);
        }
    }

    /**
     * Rebuilds the dot row for each adapter item: an 8dp square with 4dp margins on both sides,
     * all at half opacity. The dot at currentPosition uses the selected drawable. removeAllViews
     * runs first, so repeated calls never duplicate dots. With zero items nothing is cleared or
     * drawn. Every dot shares one LayoutParams instance.
     */
    private void updateIndicators(int currentPosition) {
        if (pagerRecycler != null && pagerAdapter != null && pagerAdapter.getItemCount() > 0) {
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));
            indicatorParams.leftMargin = dpToPx(4);
            indicatorParams.rightMargin = dpToPx(4);

            indicatorContainer.removeAllViews();
            for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
                View indicator = new View(context);
                indicator.setLayoutParams(indicatorParams);
                if (i == currentPosition) {
                    indicator.setBackgroundResource(AppResources.ImageRes.indicator_selected);
                } else {
                    indicator.setBackgroundResource(AppResources.ImageRes.indicator_normal);
                }
                indicator.setAlpha(0.5f);
                indicatorContainer.addView(indicator, i);
            }
        }
    }

    /**
     * Only swaps the backgrounds of existing dots, so scrolling never rebuilds the row. An index
     * outside the child range leaves every dot normal.
     */
    public void selectIndicator(int index) {
        if (indicatorContainer != null) {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                if (indicatorContainer.getChildAt(i) != null) {
                    if( i == index ){
                        indicatorContainer.getChildAt(i).setBackgroundResource(AppResources.ImageRes.indicator_selected);
                    }else{
                        indicatorContainer.getChildAt(i).setBackgroundResource(AppResources.ImageRes.indicator_normal);
                    }
                }
            }
        }
    }

    /**
     * Scales by display density and truncates; at density 2.0, 8dp becomes 16px and 4dp becomes
     * 8px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    // Dims the arrow at either end and follows the current page with the indicator
    private void attachScrollListener() {
        if (currentWidget != null && pagerRecycler != null) {
            if (pagerScrollListener != null) {
                pagerRecycler.removeOnScrollListener(pagerScrollListener);
            }
            pagerScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // getCurrentPosition is the first visible item, so the previous arrow stays
                    // dimmed while item 0 is even partly on screen.
                    if (getCurrentPosition() == 0) {
                        previousButton.setAlpha(0.6f);
                    } else {
                        previousButton.setAlpha(1.0f);
                    }

                    // Example: with 5 items, the next arrow dims once position 4 is the first
                    // visible item.
                    if (getCurrentPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        nextButton.setAlpha(0.6f);
                    } else {
                        nextButton.setAlpha(1.0f);
                    }
                    selectIndicator(getCurrentPosition());
                }
            };
            pagerRecycler.addOnScrollListener(pagerScrollListener);
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.article_full_preview;
    }

    public void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initViews(View v) {
        // None of these views are null-checked later, so the layout must contain each id.
        overlayView = v.findViewById(AppResources.ViewIds.overlay_view);
        previousButton = (ImageView) v.findViewById(AppResources.ViewIds.previous_button);
        nextButton = (ImageView) v.findViewById(AppResources.ViewIds.next_button);
        pagerRecycler = (RecyclerView) v.findViewById(AppResources.ViewIds.pager_recycler_view);
        // getCurrentPosition casts the layout manager back to LinearLayoutManager, so it must stay
        // one.
        pagerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        indicatorContainer = (LinearLayout) v.findViewById(AppResources.ViewIds.indicator_layout);
        // Builds the pager now if setInfo already ran; otherwise setInfo does it later.
        setupPager();
        // After a drag or fling, the nearest item snaps to the start edge, giving the pager its
        // item-by-item movement.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(pagerRecycler);
    }

    private void bindClickListeners() {
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pagerRecycler.setOnClickListener(this);
    }

    @Override
    public void onItemClick(WidgetInfoServiceV4 widget, int position) {
        openWidget(widget);
    }

    @Override
    public void onFreemiumSelected(WidgetFreemiumInfo freemium, int holderPosition) {

    }

    @Override
    public void onFreemiumUpdated(WidgetFreemiumInfo freemium, int holderPosition) {

    }

    @Override
    public void onMoreClick() {
        openSortLink(currentWidget.getSortLinkUrl(), currentWidget);
    }

    /**
     * Any item but the last scrolls one past the current first visible position, not past the
     * tapped one. Tapping the last item opens the widget's sort link when a widget is set.
     */
    @Override
    public void onItemClick(int position) {
        if (position < (pagerRecycler.getAdapter().getItemCount() - 1)) {
            pagerRecycler.smoothScrollToPosition(getCurrentPosition() + 1);
        } else {
            if (currentWidget != null)
                openSortLink(currentWidget.getSortLinkUrl(), currentWidget);
        }
    }

    /**
     * Returns 0 when there is no layout manager or the adapter is missing or empty; otherwise the
     * first visible adapter position.
     */
    private int getCurrentPosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) pagerRecycler.getLayoutManager();
        if (linearLayoutManager != null) {
            if (pagerRecycler.getAdapter() != null && pagerRecycler.getAdapter().getItemCount() > 0) {
                return linearLayoutManager.findFirstVisibleItemPosition();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Arrows move one item from the first visible position and do nothing at either end. For
        // example, with 3 items and position 2 first visible, next is ignored.
        if (v == previousButton) {
            if (getCurrentPosition() > 0) {
                pagerRecycler.smoothScrollToPosition(getCurrentPosition() - 1);
            }
        } else if (v == nextButton) {
            if (getCurrentPosition() < pagerRecycler.getAdapter().getItemCount() - 1) {
                pagerRecycler.smoothScrollToPosition(getCurrentPosition() + 1);
            }
        }
    }
}
