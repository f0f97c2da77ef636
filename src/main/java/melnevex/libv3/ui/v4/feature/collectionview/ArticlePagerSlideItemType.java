/*
 * Shows a titled horizontal strip of sub widgets whose item width comes from screen width and
 * orientation, with items snapping to the start edge. initViews caches the width, sets up the
 * list, its edge-margin decoration and snap helper, and builds the adapter if a widget is already
 * present. setInfo writes to titleView and moreView, so it must follow initViews; it then rebuilds
 * the adapter. A configuration change recomputes the width and refreshes the items. The decoration
 * enforces each item's width as offsets are computed.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.WidgetInfoFreemiumAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class ArticlePagerSlideItemType extends BaseViewType implements View.OnClickListener, BaseViewType.ItemClickListener {

    private RecyclerView recyclerView;
    private TextView titleView, moreView;
    /**
     * Pixel width for the current orientation, cached by updateWidth; zero until its first call.
     */
    private int itemWidth;

    public ArticlePagerSlideItemType(Context context) {
        super(context);
    }

    public ArticlePagerSlideItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticlePagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInfo(@NonNull WidgetInfoServiceV4 info) {
        this.widgetInfo = info;
        titleView.setText(widgetInfo.getTitle());
        setupAdapter();
        moreView.setOnClickListener(this);
    }

    private void setupAdapter() {
        if (widgetInfo != null) {
            WidgetInfoFreemiumAdapter adapter = new WidgetInfoFreemiumAdapter(getContext(), widgetInfo.getSubWidgetList(), createWidthList());
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Every entry is the same cached width, and the list has one entry per sub widget; no sub
     * widgets give an empty list.
     */
    private List<Integer> createWidthList() {
        List<Integer> widthList = new ArrayList<>();
        for (int i = 0; i < widgetInfo.getSubWidgetList().size(); i++) {
            widthList.add(getDefaultWidth());
        }
        return widthList;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.article_pager_slide;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWidth(getResources().getConfiguration().orientation);
    }

    /**
     * First called from initViews before recyclerView is assigned; the null check then limits it
     * to caching the width and requesting layout.
     */
    private void updateWidth(int orientation) {
        itemWidth = computeItemWidth(orientation);
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }
        requestLayout();
    }

    /**
     * The item width for the current orientation (see computeItemWidth).
     */
    private int getDefaultWidth() {
        return itemWidth;
    }

    // Portrait phones show about one item per screen, tablets and landscape about two
    private int computeItemWidth(int orientation) {
        // Example with widthPixels 1080: a portrait phone gets 1080 / 1.2 = 900, while a portrait
        // tablet or any landscape screen gets 1080 / 2.2, truncated to 490.
        int width = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean isTabletLayout = getResources().getBoolean(AppResources.BoolRes.is_tablet);
            if (isTabletLayout) {
                width = (int) (getResources().getDisplayMetrics().widthPixels / 2.2);
            } else {
                width = (int) (getResources().getDisplayMetrics().widthPixels / 1.2);
            }
        } else {
            width = (int) (getResources().getDisplayMetrics().widthPixels / 2.2);
        }
        return width;
    }

    @Override
    protected void initViews(View v) {

        // Runs before setupAdapter so the width list is built from a computed width rather than
        // zero.
        updateWidth(getResources().getConfiguration().orientation);

        titleView = (TextView) v.findViewById(AppResources.ViewIds.slide_title_text);
        moreView = (TextView) v.findViewById(AppResources.ViewIds.slide_more_text);

        recyclerView = (RecyclerView) v.findViewById(AppResources.ViewIds.slide_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration();
        setupAdapter();

        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(recyclerView);
    }

    private void addItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                adjustItemWidth(outRect, view, parent, state);
            }
        });
    }

    /**
     * Sets each item's width freshly from the current orientation instead of reading itemWidth.
     * The first item gets slide_item_margin on its left and the last on its right. Because of the
     * else-if, a single item gets only the left margin. An empty adapter skips all of this.
     */
    private void adjustItemWidth(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter().getItemCount() > 0) {
            view.getLayoutParams().width = computeItemWidth(getResources().getConfiguration().orientation);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = (int) getContext().getResources().getDimension(AppResources.DimenResources.slide_item_margin);
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = (int) getContext().getResources().getDimension(AppResources.DimenResources.slide_item_margin);
            }
            view.requestLayout();
        }
    }

    @Override
    public void onItemClick(WidgetInfoServiceV4 widget, int position) {
        openWidget(widget);
    }

    @Override
    public void onMoreClick() {
        openSortLink(widgetInfo.getSortLinkUrl(), widgetInfo);
    }

    @Override
    public void onClick(View v) {

        if (v == moreView) {
            openSortLink(widgetInfo.getSortLinkUrl(), widgetInfo);
        }

    }

    @Override
    public void onFreemiumSelected(WidgetFreemiumInfo freemium, int holderPosition) {

    }

    @Override
    public void onFreemiumUpdated(WidgetFreemiumInfo freemium, int holderPosition) {

    }

}
