/*
 * Hosts a RecyclerView whose single adapter is a WidgetRecyclerAdapter built from the inherited
 * activity, pullRefreshHelper and items fields. The setters only store values on inherited fields.
 * The activity and pull-refresh helper are read only when getAdapter() first creates the adapter,
 * so values set later never reach it. refreshData() passes the current items and actionHandler on
 * every call. setupRecyclerView() adds a decoration that stretches each row to full width and
 * gives rows alternating background colours.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.v4.feature.collectionview.BaseRecycleView;

/**
 * RecyclerView host configured through chained setters, each returning this, and finished with
 * build(), which runs initView().
 */
public class ArticleMainView extends BaseRecycleView {

    private WidgetRecyclerAdapter widgetAdapter;
    private int displayType;

    public ArticleMainView setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public ArticleMainView setPullToRefresh(PullRefreshHelper pullToRefresh) {
        this.pullRefreshHelper = pullToRefresh;
        return this;
    }

    public ArticleMainView setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    public ArticleMainView setRefreshConfig(PullRefreshListener pullRefreshListener) {
        this.pullRefreshListener = pullRefreshListener;
        return this;
    }

    public ArticleMainView setItemSelectListener(ShopActionFactory.ActionHandler itemSelectListener) {
        this.actionHandler = itemSelectListener;
        return this;
    }

    public ArticleMainView build() {
        initView();
        return this;
    }

    public ArticleMainView(Context context) {
        super(context);
    }

    public ArticleMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The annotation marks this constructor as needing API 21, the level where the four-argument
     * View constructor it forwards to was added.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleMainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter() {
        // The adapter is created once and then reused. Later data reaches it through
        // refreshData() rather than a new adapter.
        if (widgetAdapter == null) {
            widgetAdapter = new WidgetRecyclerAdapter(activity, pullRefreshHelper, items);
        }
        return widgetAdapter;
    }

    @Override
    protected void refreshData() {
        // widgetAdapter stays null until getAdapter() has run, so a refresh before that does
        // nothing.
        if (widgetAdapter != null) {
            // The listener is handed over on every refresh, so a listener set through
            // setItemSelectListener takes effect at the next refreshData() call.
            widgetAdapter.updateData(items, actionHandler);
        }
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // getItemOffsets is called for each child as it is laid out, so this decoration restyles
        // rows instead of spacing them. outRect keeps the zero offsets set by the super call.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // While the attached adapter reports no items, rows are left untouched.
                if (parent.getAdapter().getItemCount() > 0)
                {
                    // Each row is forced to full width, whatever width its own layout params asked
                    // for. The position comes from the layout manager, so position 0 gets
                    // list_row_even, position 1 gets list_row_odd and position 2 gets
                    // list_row_even again.
                    view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    // Alternate row background colours
                    if (parent.getLayoutManager().getPosition(view) % 2 == 0)
                        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_row_even));
                    else
                        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_row_odd));

                    // Asks for another layout pass so the changed width and background are
                    // applied.
                    view.requestLayout();
                }
            }
        });
    }
}
