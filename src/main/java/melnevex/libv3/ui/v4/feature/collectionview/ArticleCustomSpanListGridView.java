/*
 * Shows a titled widget block whose sub widgets stack in a single-column RecyclerView grid, with a
 * more link to the parent's sort link. setInfo relies on initViews having found the title, more
 * and recycler views. It then builds a fresh layout manager and an adapter from widgetInfo's sub
 * widget list. Item taps reach onItemClick through the listener given to the adapter.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class ArticleCustomSpanListGridView extends BaseViewType implements BaseViewType.ItemClickListener {

    private TextView titleView, moreView;
    private RecyclerView recyclerView;

    public ArticleCustomSpanListGridView(Context context) {
        super(context);
    }

    public ArticleCustomSpanListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomSpanListGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ArticleCustomSpanListGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
     * One span per row, so each item takes the full width. The adapter always receives 3 and 5 as
     * its third and fourth arguments, with no device or orientation branch, unlike the sibling
     * grid views.
     */
    private void setupGrid() {

        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);

        recyclerView.setLayoutManager(layoutManager);

        WidgetGridAdapter adapter = new WidgetGridAdapter(context, widgetInfo.getSubWidgetList(), 3, 5, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.article_custom_grid;
    }

    @Override
    protected void initViews(View v) {
        titleView = (TextView) v.findViewById(AppResources.ViewIds.title_text);
        moreView = (TextView) v.findViewById(AppResources.ViewIds.more_text);
        recyclerView = (RecyclerView) v.findViewById(AppResources.ViewIds.recycler_view);
        // Keeps the list out of nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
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
    public void onFreemiumUpdated(WidgetFreemiumInfo freemium, int holderPosition) {

    }

    @Override
    public void onMoreClick() {
        // Relies on setInfo having stored widgetInfo.
        openSortLink(widgetInfo.getSortLinkUrl(), widgetInfo);
    }
}
