/*
 * Fetches a sort-menu JSON from a fixed internal-test widget path and shows its items as a grid of
 * article entries. The factory puts the link, title and content type into the arguments bundle,
 * and loadLinkUrl requests the JSON. The cached body and the final response are handled the same
 * way: set loaded, clear loading, and pass any non-empty item list to setupCategoryTabs. The span
 * count sets the grid columns and decides which items count as the first row for margins.
 * openWidget opens the entry at a position in a web view.
 */
package melnevex.libv3.ui.shop;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.AppConstants;
import com.google.android.gms.common.util.CollectionUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.ui.v4.IssueAdapter;

public class SortMenuFragment extends BaseWidgetFragment {
    /**
     * The request path and ARTICLE content type are fixed here; only the page title comes from the
     * caller.
     */
    public static SortMenuFragment loadFirstPage(String pageTitle) {
        SortMenuFragment fragment = new SortMenuFragment();
        Bundle args = new Bundle();
        args.putString("LINK_URL_KEY", "app/MELNEVEX_ANDROID_001/widget/internaltest/sort");
        args.putString("TITLE_PAGE_KEY", pageTitle);
        args.putInt("CONTENT_TYPE_INT_KEY", ContentType.ARTICLE.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getSpanCount() {
        // With audio enabled the column count comes from an integer resource, which can differ by
        // configuration; otherwise it is always 2.
        return AppConstants.isAudioEnabled ? getResources().getInteger(R.integer.ob_v3_art_sort_menu_span_count) : 2;
    }

    protected void clearItems() {

    }

    @Override
    void loadLinkUrl(String url) {
        // No request is made when getLinkUrl() is empty; the loading state is only cleared, so a
        // spinner never stays up.
        if (TextUtils.isEmpty(getLinkUrl()))
            setLoading(false);
        else {
            setLoading(true);
            // A cached body can arrive before the network result, so setupCategoryTabs may run
            // twice for one load, the second time with fresher items.
            NewObService.Companion.getInstance().getObArticleAPI().requestInternalTestArticleSortMenuJson(url, new RequestListener<CategorySortMenuJson>() {
                @Override
                public void onCachingBody(CategorySortMenuJson cacheResponse) {
                    handleCachedJson(cacheResponse);
                }

                @Override
                public void onComplete(CategorySortMenuJson jsonObject) {
                    handleLoadedJson(jsonObject);
                }

                public void handleCachedJson(CategorySortMenuJson jsonObject) {
                    loaded = true;
                    setLoading(false);
                    // A null response, null data or an empty item list still clears loading but
                    // leaves the current tabs as they are.
                    if (jsonObject != null && jsonObject.getData() != null && !CollectionUtils.isEmpty(jsonObject.getData().getItems())) {
                        setupCategoryTabs(jsonObject.getData().getItems());
                    }
                }

                public void handleLoadedJson(CategorySortMenuJson jsonObject) {
                    loaded = true;
                    setLoading(false);

                    if (jsonObject != null && jsonObject.getData() != null && !CollectionUtils.isEmpty(jsonObject.getData().getItems())) {
                        setupCategoryTabs(jsonObject.getData().getItems());
                    }
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                    // Unlike the two success paths, an error resets loaded to false.
                    loaded = false;
                    setLoading(false);
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {
                }
            });

        }
    }

    @Override
    protected void configureAdapter(IssueAdapter adapter) {
        // Entries in this menu are shown without the adapter's option control.
        adapter.setOptionEnabled(false);
    }

    protected String getPageTitle() {
        return "";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLE;
    }

    @Override
    public void attachRecyclerView(RecyclerView recyclerView) {
        super.attachRecyclerView(recyclerView);
        // Margins around each item; items in the first row also get a top margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // An empty adapter gets no margins at all.
                if (parent.getAdapter().getItemCount() > 0) {
                    outRect.left = (int) getResources().getDimension(R.dimen.ob_v3_margin_regular);
                    outRect.right = (int) getResources().getDimension(R.dimen.ob_v3_margin_regular);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.ob_v3_margin_regular);
                    // Only positions below the span count get a top margin: with 2 columns,
                    // positions 0 and 1 do and position 2 does not.
                    if (parent.getChildAdapterPosition(view) < getSpanCount()) {
                        outRect.top = (int) getResources().getDimension(R.dimen.ob_v3_margin_regular);
                    }
                    view.requestLayout();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(recyclerView != null && recyclerView.getAdapter() != null) {
            // notifyDataSetChanged re-runs getItemOffsets, so first-row margins are worked out
            // again with the span count for the new configuration, 100 ms after the change.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 100);
        }

    }

    @Override
    public void openWidget(int position) {
        // The entry at the position is looked up twice, once for its title and once for its link.
        openWebView(getWidget(position).getTitle(), getWidget(position).getLinkUrl());
    }
}
