/*
 * Shows a horizontal, snapping strip of freemium cards inside this LinearLayout. Construction
 * inflates the section layout into this view and hides its title and see-more link. It then sets
 * up the RecyclerView with a horizontal LinearLayoutManager, an item decoration and a
 * start-gravity snap helper. setInfo hands the list to a new FreemiumInfoAdapter. The decoration
 * recomputes each card's width on every layout from the screen width, the orientation and the
 * tablet flag, and a configuration change forces a relayout so the new width takes effect.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.FreemiumInfoAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.lib.v3.prefs.ActivityUtils;

public class SmallBannerPagerSlideItemType extends LinearLayout {

    private RecyclerView recyclerView;
    private FreemiumInfoAdapter adapter;
    private int itemWidth;

    public SmallBannerPagerSlideItemType(Context context) {
        super(context);
        initViews();
    }

    public SmallBannerPagerSlideItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmallBannerPagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setInfo(@NonNull List<WidgetFreemiumInfo> items, BaseViewType.ItemActionListener listener) {
        setItems(items, listener);
    }

    private void setItems(List<WidgetFreemiumInfo> items, BaseViewType.ItemActionListener listener) {
        // A null list is ignored despite @NonNull, which leaves the previous adapter in place.
        // Each non-null call builds a new adapter rather than updating the old one.
        if(items != null) {
            adapter = new FreemiumInfoAdapter(getContext(), items);
            adapter.setListener(BaseViewType.WidgetClickListener.of(listener));
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * This is called from initViews during construction, so an override runs before the subclass's
     * own fields are initialised.
     */
    protected int getLayoutId() {
        return AppResources.LayoutIds.smallBannerSlide;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    private void onOrientationChanged(int orientation) {
        itemWidth = calculateItemWidth(orientation);
        // The first call comes from initViews before recyclerView is assigned, which is why the
        // null check is needed. Later calls force a full relayout, which runs applyItemOffsets
        // again with the new orientation.
        if(recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        requestLayout();
    }

    private int calculateItemWidth(int orientation) {
        int itemWidth;
        // Example for a screen 1080 px wide: tablet portrait gives 360 and phone portrait gives
        // 432. In landscape, with widthPixels 1920, the width is 872. So about 3, 2.5 or 2.2 cards
        // span the screen width.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(AppResources.BoolResources.isTablet)) {
                itemWidth = (int) (getResources().getDisplayMetrics().widthPixels / 3.0);
            } else {
                itemWidth = (int) (getResources().getDisplayMetrics().widthPixels / 2.5);
            }

        } else {
            itemWidth = (int) (getResources().getDisplayMetrics().widthPixels / 2.2);
        }
        return itemWidth;
    }

    private void initViews() {
        // inflate layout
        LayoutInflater inflater = (LayoutInflater) ActivityUtils.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns the root passed in, so rootView is this
        // view itself and the cast holds.
        LinearLayout rootView = (LinearLayout) inflater.inflate(getLayoutId(), this, true);
        TextView title = (TextView) rootView.findViewById(AppResources.ViewIds.sectionTitle);
        TextView seeMoreLink = (TextView) rootView.findViewById(AppResources.ViewIds.sectionSeeMore);
        title.setVisibility(View.GONE);
        seeMoreLink.setVisibility(View.GONE);

        onOrientationChanged(getResources().getConfiguration().orientation);

        // init recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(AppResources.ViewIds.sectionRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityUtils.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addItemDecoration();
        // Gravity.START makes the snap helper settle each fling with a card aligned to the start
        // edge.
        com.github.rubensousa.gravitysnaphelper.GravitySnapHelper pagerSnapHelper = new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
    }

    private void addItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                applyItemOffsets(outRect, view, parent, state);
            }
        });
    }

    private void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The card's width is written into its layout params here, followed by a layout request,
        // on every offset pass, so the width follows the current orientation.
        if (parent.getAdapter().getItemCount() > 0) {
            view.getLayoutParams().width = calculateItemWidth(getResources().getConfiguration().orientation);
            // Only the outer edges get slideEdgeMargin: position 0 on the left and the last
            // position on the right. With a single item, only the left margin is added, because
            // the first branch wins.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = (int) (getContext().getResources().getDimension(AppResources.DimenResources.slideEdgeMargin));
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = (int) (getContext().getResources().getDimension(AppResources.DimenResources.slideEdgeMargin));
            }
            view.requestLayout();
        }
    }
}
