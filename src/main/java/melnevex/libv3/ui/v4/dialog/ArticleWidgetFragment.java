/*
 * Shows article widgets in a grid and opens a tapped one with openWebView. loadData fetches
 * through requestSortMenu and hands each non-empty widget list, with its image URL, to
 * showWidgets. initViews registers a listener with setupWidgetList that appends each non-empty
 * page with appendWidgets and sets the auto-load block on an empty one. The cached-body and
 * completed-body callbacks share the same handling, so either result can fill the screen. The
 * fragment also sets the column count and item spacing, and redraws the list after a configuration
 * change.
 */
package melnevex.libv3.ui.v4.dialog;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.AppConstants;
import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.v4.IssueAdapter;
import melnevex.libv3.ui.v4.shopwidget.BaseWidgetListFragment;

public class ArticleWidgetFragment extends BaseWidgetListFragment {

    public ArticleWidgetFragment() {
    }

    /**
     * Builds the fragment with its inputs in the arguments Bundle, so they survive re-creation
     * through the empty constructor. The content type is always stored as ARTICLE, and
     * getContentType here returns ARTICLE without reading it.
     */
    public static ArticleWidgetFragment newInstance(String id, String titlePage) {
        ArticleWidgetFragment fragment = new ArticleWidgetFragment();
        Bundle args = new Bundle();
        args.putString("LINK_URL_KEY", id);
        args.putString("TITLE_PAGE_KEY", titlePage);
        args.putInt("CONTENT_TYPE_INT_KEY", ContentType.ARTICLE.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void loadData() {
        // Both success callbacks set dataLoaded and stop the loading state before checking the
        // body. The flag is therefore true even when the list is empty, and nothing is shown in
        // that case. An error clears the flag.
        requestSortMenu(new RequestListener<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 body) {
                dataLoaded = true;
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    showWidgets(body.getData().getList(), body.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 body) {
                dataLoaded = true;
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    showWidgets(body.getData().getList(), body.getData().getImageUrl());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                dataLoaded = false;
                setLoading(false);
            }
        });
    }

    @Override
    protected String getEmptyText() {
        return "";
    }

    @Override
    protected void onNoData() {

    }

    @Override
    protected int getSpanCount() {
        // With audio enabled, the column count comes from an integer resource; otherwise it is
        // fixed at 2. The item decoration uses the same value to decide which items form the first
        // row.
        return AppConstants.isAudioEnabled ? getResources().getInteger(AppResources.IntegerResources.widget_span_count) : 2;
    }

    @Override
    protected void onDataChanged(IssueAdapter adapter) {
        // Runs on every data change, so the adapter header stays hidden after each reload.
        adapter.setShowHeader(false);
    }

    @Override
    public void onRecyclerViewReady(RecyclerView recyclerView) {
        super.onRecyclerViewReady(recyclerView);
        // Each item gets the spacing on its left, right and bottom, and the first row also gets it
        // on top. For a spacing of s, the outer edges get s and the gap between two neighbouring
        // columns is 2s. The gap between rows is s, because only bottom padding sits between them.
        // Nothing is set while the adapter is empty.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                if (parent.getAdapter().getItemCount() > 0) {
                    // Same spacing on every side; the top spacing only for items in the first row
                    rect.left = (int) getResources().getDimension(AppResources.DimenResources.widget_item_spacing);
                    rect.right = (int) getResources().getDimension(AppResources.DimenResources.widget_item_spacing);
                    rect.bottom = (int) getResources().getDimension(AppResources.DimenResources.widget_item_spacing);
                    // With 2 columns, positions 0 and 1 get top spacing and position 2 does not.
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view
                    // with no adapter position, and -1 also passes this test.
                    if (parent.getChildAdapterPosition(view) < getSpanCount()) {
                        rect.top = (int) getResources().getDimension(AppResources.DimenResources.widget_item_spacing);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Schedules notifyDataSetChanged 100 ms after the change instead of calling it
            // immediately, so every item is bound again under the new configuration. The null
            // checks run only when the task is scheduled.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 100);
        }
    }


    @Override
    protected void initViews() {
        // If the body, its data or its list is null or empty, the page counts as the end of the
        // list. Only non-empty pages are appended. An error only stops the loading state and
        // leaves the auto-load block unchanged.
        setupWidgetList(new RequestListener<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 body) {
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    appendWidgets(body.getData().getList());
                } else {
                    setAutoLoadBlocked(true);
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 body) {
                setLoading(false);
                if (body != null && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getList())) {
                    appendWidgets(body.getData().getList());
                } else {
                    setAutoLoadBlocked(true);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                setLoading(false);
            }
        });
    }

    @Override
    public void onWidgetClick(int position) {
        // The tapped position is mapped to its widget through getWidget and opened as a web page.
        openWebView(getWidget(position));
    }


    @Override
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T widgetInfo) {
        return ContentType.ARTICLE;
    }
}
