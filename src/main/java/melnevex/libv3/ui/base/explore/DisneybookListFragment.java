/*
 * Shows Disney books from the catalog in a grid. newInstance puts a row position and link URL in
 * the arguments, and onCreate reads them back. loadData either re-appends the items already held
 * in metaList or asks the catalog API for up to 30 books, starting at the current item count, and
 * appends the converted results. The scroll listener and the request callbacks share two flags:
 * loadFinished marks a request in flight, and pageLoaded stops any further scroll-driven loads.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaDisneybookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookInfo;
import melnevex.libv3.buffet.cache.CatalogManager;

public class DisneybookListFragment extends BaseExploreFragment {

    private int rowPosition;
    private String linkUrl = "";

    /**
     * Both values go into the argument bundle so that onCreate can read them back when the
     * fragment is created.
     */
    public static DisneybookListFragment newInstance(int rowPosition, String linkUrl) {
        DisneybookListFragment fragment = new DisneybookListFragment();
        Bundle args = new Bundle();
        args.putString("link_url", linkUrl);
        args.putInt("row_position", rowPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowPosition = getArguments().getInt("row_position", 0);
        linkUrl = getArguments().getString("link_url");
    }

    @Override
    protected String getLinkUrl() {
        // Bundle.getString returns null when the key is absent, so null is replaced by an empty
        // string before it is returned.
        if (linkUrl == null) {
            linkUrl = "";
        }
        return linkUrl;
    }

    @Override protected ContentType getContentType() {
        return ContentType.DISNEYBOOK;
    }

    @Override protected boolean loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // With an empty categoryId and a non-zero row, the items already in metaList are shown
        // again and no request is made; this path returns false, while the request path returns
        // true.
        if (setupSortMenu() && rowPosition != 0) {
            appendItems(metaList.getList(), setupSortMenu());
            // An order containing " desc" clears the latest button; any other non-null order
            // selects it.
            if (getSortOrder().contains(" desc")) {
                latestButton.setSelected(false);
            } else if (getSortOrder().contains("")) {
                latestButton.setSelected(true);
            }
            // Setting pageLoaded here stops the scroll listener from asking for more pages.
            pageLoaded = true;
            return false;
        }
        // An empty code is sent when CatalogManager has no country or the country has no code.
        String countryCode = "";
        if (CatalogManager.getInstance().getCountry() != null && CatalogManager.getInstance().getCountry().getCountryCode() != null) {
            countryCode = CatalogManager.getInstance().getCountry().getCountryCode();
        }
        ApiClient.Companion.instance().catalogApi()
                .getDisneybooks(categoryId
                        , categoryName
                        , getItems().size() + ""
                        , 30 + ""
                        , countryCode
                        , isMaturePermitted()
                        , getSortOrder()
                        , new RequestListener() {

                    @Override public void onComplete(Object json) {
                        MetaDisneybookCore meta = (MetaDisneybookCore) json;
                        if (getSortOrder().contains(" desc")) {
                            latestButton.setSelected(true);
                        }
                        List<MetaDisneybookInfo> infos = ((ListMetaDisneybookInfo) meta.getData()).getList();
                        // An empty page ends loading for good. The empty layout replaces the
                        // content only if nothing is visible yet.
                        if (infos.isEmpty()) {
                            loadFinished = false;
                            pageLoaded = true;
                            progressBar.setVisibility(View.GONE);
                            if (visibleItems.size() == 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        ArrayList disneys = new ArrayList<>();
                        for (MetaDisneybookInfo info : infos) {
                            disneys.add(info.toDisneyBooksInfo());
                        }
                        appendItems(disneys, setupSortMenu());
                        // Clearing the in-flight flag lets the scroll listener request the next
                        // page.
                        loadFinished = false;
                    }

                    // Handles a cached body the same way onComplete handles a response, so any
                    // change to one should be made to the other.
                    @Override public void onCachingBody(Object json) {
                        MetaDisneybookCore meta = (MetaDisneybookCore) json;
                        if (getSortOrder().contains(" desc")) {
                            latestButton.setSelected(true);
                        }
                        List<MetaDisneybookInfo> infos = ((ListMetaDisneybookInfo) meta.getData()).getList();
                        if (infos.isEmpty()) {
                            loadFinished = false;
                            pageLoaded = true;
                            progressBar.setVisibility(View.GONE);
                            if (visibleItems.size() == 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        ArrayList disneys = new ArrayList<>();
                        for (MetaDisneybookInfo info : infos) {
                            disneys.add(info.toDisneyBooksInfo());
                        }
                        appendItems(disneys, setupSortMenu());
                        loadFinished = false;
                    }

                    // On an error or an expired token only the in-flight flag is cleared, so a
                    // later scroll can retry.
                    @Override public void onError(ErrorInfo errorInfo) {
                        loadFinished = false;
                    }

                    @Override public void onTokenExpired(String messageTitle) {
                        loadFinished = false;
                    }
                });
        return true;
    }

    protected boolean setupSortMenu() {
        // For example, categoryId "" with rowPosition 2 gives true, while any category or row 0
        // gives false.
        return categoryId.isEmpty() && rowPosition != 0;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override protected void onFilterChanged(boolean hasAlbumOrder) {
        super.onFilterChanged(hasAlbumOrder);
        // An album order deselects the latest button; any other filter selects it.
        if (hasAlbumOrder) {
            latestButton.setSelected(false);
        } else {
            latestButton.setSelected(true);
        }
    }

    @Override protected void setupViews() {
        super.setupViews();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView unuse, int i) {

            }

            @Override public void onScroll(AbsListView view,
                                           int firstVisibleItem,
                                           int visibleItemCount,
                                           int totalItemCount) {
                // Stops once the cached list has been shown or an empty page has come back.
                if (pageLoaded) {
                    return;
                }

                // Skips while a request started here has not yet answered.
                if (loadFinished) {
                    return;
                }

                // load the next page once the last item becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && pageIndex != (firstVisibleItem + visibleItemCount)) {
                    pageIndex = firstVisibleItem + visibleItemCount;
                    loadFinished = true;
                    loadData();
                }
            }
        });
    }

    @Override
    protected boolean isPermissionFiltered() {
        return false;
    }
}
