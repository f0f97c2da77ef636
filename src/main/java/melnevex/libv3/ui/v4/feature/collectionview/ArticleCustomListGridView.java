/*
 * Shows a titled widget block whose sub widgets fill a RecyclerView grid shaped by device type,
 * plus a more link to the full list. setInfo writes to titleView and setupGrid uses recyclerView
 * directly, so initViews must have run first. Item taps return through onItemClick and open that
 * widget. The more label goes through onMoreClick to the parent's sort link.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleCustomListGridView extends BaseViewType implements BaseViewType.ItemClickListener {

    private TextView titleView, moreView;
    private LinearLayout containerLayout;
    private RecyclerView recyclerView;

    public ArticleCustomListGridView(Context context) {
        super(context);
    }

    public ArticleCustomListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomListGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ArticleCustomListGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setInfo(WidgetInfoServiceV4 info) {
        this.widgetInfo = info;

        titleView.setText(info.getTitle());

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
        setupGrid();
    }

    /**
     * Only isTabletLayout matters. A tablet gets 2 columns with showItemCount 6, so six shown
     * items make three rows. A phone gets a single column with 3. Each call builds a new layout
     * manager and adapter, replacing the previous ones.
     */
    private void setupGrid() {
        final int spanCount;
        final int showItemCount;
        if (FragmentTabs.isTabletLayout(context)) {
            spanCount = 2;
            showItemCount = 6;
        } else {
            spanCount = 1;
            showItemCount = 3;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);

        recyclerView.setLayoutManager(layoutManager);

        WidgetGridAdapter adapter = new WidgetGridAdapter(context, widgetInfo.getSubWidgetList(), 1, showItemCount, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        // Phones and tablets share this layout; the grid shape is set in code instead.
        return AppResources.LayoutIds.article_custom_grid;
    }

    @Override
    protected void initViews(View v) {
        titleView = (TextView) v.findViewById(AppResources.ViewIds.title_text);
        moreView = (TextView) v.findViewById(AppResources.ViewIds.more_text);
        recyclerView = (RecyclerView) v.findViewById(AppResources.ViewIds.recycler_view);
        // The grid does not take part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        containerLayout = (LinearLayout) v.findViewById(AppResources.ViewIds.container_layout);
    }

    @Override
    public void onItemClick(WidgetInfoServiceV4 widget, int position) {
        // Null widgets from the adapter are ignored.
        if (widget != null)
            openWidget(widget);
    }


    @Override
    public void onFreemiumSelected(WidgetFreemiumInfo freemium, int holderPosition) {

    }

    @Override
    public void onFreemiumUpdated(WidgetFreemiumInfo freemium, int holderPosition) {}

    @Override
    public void onMoreClick() {
        // Relies on setInfo having stored widgetInfo.
        openSortLink(widgetInfo.getSortLinkUrl(), widgetInfo);
    }
}
