/*
 * Shows a titled widget block: the first sub widget becomes a featured cover and the rest fill a
 * two-column RecyclerView grid. setInfo writes straight into views that initViews looks up, so
 * initViews must run first. One isTabletLayout check is made in three places: getLayoutResId
 * (which layout), bindFeatured (whether the cover image is loaded and clickable) and setupGrid
 * (which adapter and span rules). Grid taps come back through onItemClick and open that widget,
 * and the more label opens the parent's sort link.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleCustomGridView extends BaseViewType implements BaseViewType.ItemClickListener {

    private TextView titleView, itemTitleView, moreView;
    private RecyclerView recyclerView;
    private ImageView imageView;
    /**
     * Copy of the sub widget list with the featured item removed; null until setInfo runs.
     */
    private List<WidgetInfoServiceV4> subWidgets;

    public ArticleCustomGridView(Context context) {
        super(context);
    }

    public ArticleCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ArticleCustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setInfo(WidgetInfoServiceV4 info) {
        this.widgetInfo = info;
        titleView.setText(info.getTitle());

        // The first sub widget is shown as the featured item, the rest go into the grid
        this.subWidgets = new ArrayList<>(info.getSubWidgetList());
        // Copying into a new ArrayList lets remove(0) drop the featured item without touching the
        // list held by info. An empty list skips the featured binding.
        if (subWidgets.size() > 0) {
            bindFeatured(this.subWidgets.get(0));
            subWidgets.remove(0);
        }

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });

        setupGrid();
    }

    /**
     * On a tablet layout the cover image is loaded from the widget's image URL with Glide, and
     * tapping it opens that widget. On a phone only the cover title is set. The null checks cover
     * layouts where findViewById found no such view.
     */
    private void bindFeatured(final WidgetInfoServiceV4 featured) {
        if (FragmentTabs.isTabletLayout(context)) {
            if (imageView != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWidget(featured);
                    }
                });

                Glide.with(context).load(featured.getImageUrl()).into(imageView);
            }
        }
        if (itemTitleView != null)
            itemTitleView.setText(featured.getTitle());
    }

    /**
     * The tablet branch hands the adapter the trimmed subWidgets, so the featured item is not
     * repeated. The phone branch passes widgetInfo's full sub widget list and adds a span lookup
     * so some rows can stretch across both columns.
     */
    private void setupGrid() {

        if (FragmentTabs.isTabletLayout(context)) {

            GridLayoutManager layoutManager = new GridLayoutManager(this.context, 2);

            recyclerView.setLayoutManager(layoutManager);

            if (subWidgets != null) {
                WidgetGridAdapter adapter = new WidgetGridAdapter(this.context, subWidgets, 0, 4, this);
                recyclerView.setAdapter(adapter);
            }

        } else {

            final GridLayoutManager layoutManager = new GridLayoutManager(this.context, 2);

            recyclerView.setLayoutManager(layoutManager);

            final WidgetGridAdapter adapter = new WidgetGridAdapter(this.context, widgetInfo.getSubWidgetList(), 2, 5, this);

            // Items of view type 2 take one column, or both when they span the full width
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: a position of view type 2 for which isFullSpan is true returns 2
                    // and fills a row. Two such positions where it is false return 1 each and
                    // share a row.
                    int viewType = adapter.getItemViewType(position);
                    if (viewType != 2) {
                        return -1;
                    }
                    if (adapter.isFullSpan(position))
                        return 2;
                    else
                        return 1;
                }
            });

            recyclerView.setAdapter(adapter);

        }

    }

    @Override
    protected int getLayoutResId() {
        if (FragmentTabs.isTabletLayout(context)) {
            return AppResources.LayoutIds.article_custom_grid_tablet;
        } else {
            return AppResources.LayoutIds.article_custom_grid;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    /**
     * Rebinds every grid item and relayouts the cover after a configuration change. The adapter,
     * layout manager and layout resource stay as they were built.
     */
    private void refreshLayout() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (imageView != null)
            imageView.requestLayout();
    }


    @Override
    protected void initViews(View v) {
        // Cast and used without a null check, so every layout returned by getLayoutResId must
        // contain recycler_view.
        recyclerView = (RecyclerView) v.findViewById(AppResources.ViewIds.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = (TextView) v.findViewById(AppResources.ViewIds.title_text);
        moreView = (TextView) v.findViewById(AppResources.ViewIds.more_text);
        imageView = (ImageView) v.findViewById(AppResources.ViewIds.cover_image);
        itemTitleView = (TextView) v.findViewById(AppResources.ViewIds.cover_title_text);
    }

    @Override
    public void onItemClick(WidgetInfoServiceV4 widget, int position) {
        if (widget != null)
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
        openSortLink(widgetInfo.getSortLinkUrl(), widgetInfo);
    }
}
