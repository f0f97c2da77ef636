/*
 * Shows a titled grid of sub widgets whose column and item counts follow device type and
 * orientation. setInfo needs the views from initViews, and initViews also builds the grid when
 * widgetInfo is already set. onLayout skips the first layout pass. After that, any pass with
 * changed bounds rebuilds the grid through onOrientationChanged, reading the orientation from the
 * current resources configuration.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleCustomNormalGridView extends BaseViewType implements BaseViewType.ItemClickListener {

    private TextView titleView, moreView;
    private RecyclerView recyclerView;

    public ArticleCustomNormalGridView(Context context) {
        super(context);
    }

    public ArticleCustomNormalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomNormalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ArticleCustomNormalGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        setGridColumns(isLandscape());
    }

    /**
     * Worked values: a landscape tablet gets 4 columns and itemCount 8, a portrait tablet 3 and 6,
     * and a phone 2 and 6 in either orientation. Without widgetInfo only the layout manager is
     * replaced, and any earlier adapter stays.
     */
    private void setGridColumns(boolean isLandscape) {
        int spanCount, itemCount;
        if (FragmentTabs.isTabletLayout(context)) {
            spanCount = 3;
            if (isLandscape) {
                spanCount = 4;
                itemCount = 8;
            } else {
                itemCount = 6;
            }
        } else {
            spanCount = 2;
            itemCount = 6;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);

        recyclerView.setLayoutManager(layoutManager);

        if (widgetInfo != null) {
            WidgetGridAdapter adapter = new WidgetGridAdapter(context, widgetInfo.getSubWidgetList(), 0, itemCount, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.article_custom_grid;
    }

    @Override
    protected void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(AppResources.ViewIds.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = (TextView) v.findViewById(AppResources.ViewIds.title_text);
        moreView = (TextView) v.findViewById(AppResources.ViewIds.more_text);

        // Builds the grid here as well when widgetInfo was set before the views were found.
        if (widgetInfo != null) {
            setGridColumns(isLandscape());
        }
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

    /**
     * Rebuilds the layout manager and adapter with counts for the given orientation.
     */
    private void onOrientationChanged(boolean isLandscape) {
        Toast.makeText(context, "onConfigurationChanged", Toast.LENGTH_SHORT).show();
        setGridColumns(isLandscape);
    }

    /**
     * Reads the live resources configuration, so the result reflects the orientation at the moment
     * of the call.
     */
    private boolean isLandscape() {
        Configuration newConfig = getResources().getConfiguration();
        int orientation = newConfig.orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True until the first onLayout finishes, so the initial layout never triggers a rebuild.
     */
    private boolean pendingLayout = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Any later layout with changed bounds triggers a rebuild, including resizes that keep the
        // same orientation.
        if (changed && !pendingLayout) {
            onOrientationChanged(isLandscape());
        }
        pendingLayout = false;
    }
}
