/*
 * Shows one content type's explore categories as a card grid and opens browse dialogs when a card
 * is tapped. A top-level instance requests the explore list once, while a sub-category instance
 * requests its parent's children each time initContent runs. Both hand the response to showItems,
 * which prepends a synthetic all card and refreshes the adapter. Subclasses supply the content
 * type, the icon of that first card and the nested dialog for categories with children. A reload
 * sets pendingPop so the next response also empties the activity back stack before the grid is
 * redrawn.
 */
package melnevex.libv3.ui.base.explore;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.BuffetFragment;

/**
 * a simple fragment for browsing item in card layout
 * use abstract get image resource for the first explore item
 * <p/>
 * the empty constructor shows the top level of explore,
 * the second constructor shows the sub categories of a parent item
 */
public abstract class BaseExploreFragment2 extends BuffetFragment
{

    private GridView gridView;
    private ArrayAdapter<ExploreItems> gridAdapter;
    private QuickReturnListViewOnScrollListener scrollListener;
    /**
     * Backing list read directly by the adapter's getCount and getView; showItems replaces its
     * contents in place, so the adapter always sees the same list object.
     */
    private List<ExploreItems> items = new ArrayList<>();
    /**
     * True only for instances built with a parent item; it selects the by-parent request and makes
     * the first card open the parent's own category.
     */
    protected boolean fromItems = false;
    private ProgressBar progressBar;
    /**
     * Set by reload and consumed by the first response that arrives afterwards, which clears it
     * and empties the back stack.
     */
    private boolean pendingPop;
    /**
     * Label of the synthetic first card, filled from a string resource in onStart.
     */
    private String title;
    /**
     * Guards the one-time top-level request, and is handed on to nested instances created for
     * sub-categories.
     */
    private boolean loaded;
    /**
     * Kept across view recreation so onCreateView reuses the inflated layout and the grid already
     * filled.
     */
    private View rootView;
    private final String keyExplore = "KEY_EXPLORE";
    private final String keyStackExplore = "KEY_STACK_EXPLORE";
    private ExploreItems parentItem;
    /**
     * Integer form of the content type, cached at construction and sent with every explore
     * request.
     */
    private int contentTypeValue;
    /**
     * Refresh callback handed to createFragment for nested dialogs; a refresh triggers reload.
     */
    private PullRefreshListener itemListener = new PullRefreshListener() {
        @Override
        public void onRefresh() {
            reload();
        }
    };

    /**
     * explore content fragment for the sub categories of a parent item
     *
     * @param parent is parent category for show sub category
     */
    public BaseExploreFragment2(final ExploreItems parent, boolean loaded) {
        // Marks sub-category mode, so initContent requests the children of parent instead of the
        // top-level list.
        fromItems = true;
        parentItem = parent;
        // getContentType is called during construction, so overrides must not depend on instance
        // state; the subclasses shown return constants.
        contentTypeValue = getContentType().getIntValue();
        this.loaded = loaded;
    }

    /**
     * explore fragment use in base page
     */
    public BaseExploreFragment2() {
        contentTypeValue = getContentType().getIntValue();
    }

    /**
     * Image resource for the first card at the top level; sub-category instances use the parent's
     * icon URL instead.
     */
    protected abstract int getTitleRes();

    /**
     * Builds the dialog shown when a card whose item has sub-categories is tapped; it is then
     * shown under the tag BROWS.
     */
    public abstract BaseAnalyticsFragment createFragment(final ExploreItems items, final PullRefreshListener listener, boolean load);

    public abstract ContentType getContentType();

    @Override
    public void onStart() {
        super.onStart();
        // Read here rather than in a constructor because getString needs the fragment to be
        // attached to a context.
        title = getString(AppResources.StringIds.explore_all);
    }

    @Override
    public void onStop() {
        // Pauses image loading while the screen is stopped; onResume resumes it.
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * The explore pages are tracked by their content type.
     */
    @Override
    protected String getScreenName() {
        // For example ContentType.AUDIO gives the screen name explore-audio.
        return "explore-" + getContentType().name().toLowerCase();
    }

    protected void onInitialize() {

    }

    @Override
    protected void initContent() {
        // Sub-category instances request every time this runs, and only when a parent was given;
        // top-level instances request once.
        if (fromItems) {
            if (parentItem != null) {
                loadItemsByParent(parentItem.getmId());
            }
        } else {
            if (loaded == false) {
                loadItems();
                // Set as soon as the request starts so a second initContent does not send a
                // duplicate; onError resets it so a later call retries.
                loaded = true;
            }
        }
    }

    protected String getSubtitle() {
        return null;
    }

    @Override
    public void onResume() {
        ImageLoader.getInstance().resume();
        super.onResume();
    }

    private void loadItems() {
        // Top-level request for the content type. The cached body and the completed response both
        // redraw the grid; because showItems clears the list first, the second call replaces the
        // first instead of appending to it.
        ApiClient.Companion.getInstance().catalog().explore(contentTypeValue, new RequestListener<ExploreCore>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                loaded = false;
                setLoading(false);
            }

            @Override
            public void onComplete(ExploreCore obj) {
                loaded = true;
                // A pending reload empties the back stack before the fresh items are shown.
                if (pendingPop) {
                    pendingPop = false;
                    popBackStack();
                }
                showItems(obj.getData().getList());
            }

            @Override
            public void onCachingBody(ExploreCore obj) {
                loaded = true;
                if (pendingPop) {
                    pendingPop = false;
                    popBackStack();
                }
                showItems(obj.getData().getList());
            }

            @Override
            public void onTokenExpired(String tag) {

            }
        });
    }

    private void loadItemsByParent(int parentId) {

        // Same handling as loadItems for a parent's children, except that an error leaves loaded
        // and the progress bar unchanged.
        ApiClient.Companion.getInstance().catalog().exploreByParent(parentId, contentTypeValue, new RequestListener<ExploreCore>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onComplete(ExploreCore obj) {
                loaded = true;
                if (pendingPop) {
                    pendingPop = false;
                    popBackStack();
                }
                showItems(obj.getData().getList());
            }

            @Override
            public void onCachingBody(ExploreCore obj) {
                loaded = true;
                if (pendingPop) {
                    pendingPop = false;
                    popBackStack();
                }
                showItems(obj.getData().getList());
            }

            @Override
            public void onTokenExpired(String tag) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and bound only once; later calls return the cached view, so the grid and its
        // adapter stay as they were.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_explore, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    private void bindViews(final View viewRoot) {
        progressBar = (ProgressBar) viewRoot.findViewById(AppResources.ViewIds.progress_bar);
        setupGrid(viewRoot);
        // Progress shows only when no items were loaded before the view was bound.
        if (items != null && items.size() > 0) {
            setLoading(false);
        } else {
            setLoading(true);
        }
    }

    public void setScrollListener(QuickReturnListViewOnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * set control page fragment is loading just simple like show progress bar
     */
    private void setLoading(final boolean b) {
        // Skipped when the fragment is detached or not visible, so responses arriving in the
        // background leave the progress bar as it is.
        if (isDetached() || !isVisible()) return;
        try {
            // runOnUiThread runs at once on the UI thread and posts otherwise, so request
            // callbacks may call this from any thread; any exception raised here is ignored.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (b) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void setupGrid(View view) {
        gridView = (GridView) view.findViewById(AppResources.ViewIds.grid_view);
        // The scroll listener is attached only if setScrollListener was called before the view was
        // created.
        if (scrollListener != null) {
            gridView.setOnScrollListener(scrollListener);
        }
        // The adapter reads the fragment's items list instead of its own storage; its resource id
        // 0 is not used because getView builds every card itself.
        gridAdapter = new ArrayAdapter<ExploreItems>(getActivity(), 0) {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled views are reused; a new ExploreItemView is made only when the grid
                // offers none.
                if (convertView == null) {
                    convertView = new ExploreItemView(getActivity());

                }
                final ExploreItemView itemView = (ExploreItemView) convertView;
                ExploreItems info = items.get(position);
                itemView.setInfo(info);

                // Alternating shades by position: even positions such as 0 and 2 get the lighter
                // grey, odd ones the darker grey.
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                } else {
                    convertView.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                }

                try {
                    // Position 0 is the synthetic card added by showItems; it opens the parent's
                    // category in sub-category mode and the whole content type at the top level.
                    if (position == 0) {
                        itemView.hideCheck();
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fromItems && parentItem != null) {
                                    int id = parentItem.getmId();
                                    showCategoryDialog(id, parentItem.getmName());
                                } else {
                                    showAllDialog("All");
                                }
                            }
                        });

                    } else {
                        // Other cards with a positive subcategory count show a check and open a
                        // nested explore dialog; the rest open the category's browse dialog
                        // directly.
                        if (items.get(position).getmSubcategoryCount() > 0) {
                            //have subcategory
                            itemView.showCheck();
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubcategoryDialog(items.get(position));
                                }
                            });
                        } else {
                            itemView.hideCheck();
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCategoryDialog(items.get(position).getmId(), items.get(position).getmName());
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    // If setting up the card's click handling throws, the card is left without a
                    // check mark.
                    itemView.hideCheck();
                }
                return itemView;
            }
        };
        gridView.setAdapter(gridAdapter);
    }

    /**
     * use for reload data when use browse item detail at sub category dialog
     */
    private void reload() {
        // Set before the request so the response, cached or final, knows to empty the back stack
        // first.
        pendingPop = true;
        if (fromItems && parentItem != null) {
            loadItemsByParent(parentItem.getmId());
        } else {
            loadItems();
        }
    }

    private void popBackStack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // FragmentManager.popBackStack only queues the pop, so the count does not change during
        // the loop and one pop is queued for each entry present when it started.
        for (int entry = 0; entry < fm.getBackStackEntryCount(); entry++) {
            fm.popBackStack();
        }
    }

    /**
     * used when selected item have more category
     *
     * @param items select parent category items object
     */
    private void showSubcategoryDialog(ExploreItems items) {
        // Nested dialog for a category with children, built by the subclass with the current
        // loaded flag and the refresh listener.
        createFragment(items, itemListener, loaded).show(getActivity().getSupportFragmentManager(), "BROWS");
    }

    /**
     * used when the first item is selected at the top level
     */
    private void showAllDialog(String title) {

        // Top-level browse of everything: no link and no category type, category id -1, and only
        // the content type set.
        ExploreBrowseDialog browseDialog
                = ExploreBrowseDialog
                .newInstance(
                        title
                        , ExploreBrowseDialog.defaultRequestCode
                        , null
                        , "-1"
                        , null
                        , getContentType()
                        , null
                );
        // The listener comes from the shared ExploreHolder, so the dialog gets null unless it was
        // set there before the card is tapped.
        browseDialog.setListener(ExploreHolder.getInstance().getListener());
        browseDialog.show(getActivity().getSupportFragmentManager(), "BROWS");
    }

    /**
     * used when selected item have no more sub category
     *
     * @param id    category id of item
     * @param title label title of item
     */
    private void showCategoryDialog(int id, String title) {
        // For id 12 the link is ?cat=12 and categoryId starts as 12.
        String link = "?cat=" + id;
        String categoryId = "" + id;
        String categoryType = "";
        // For every type but magazines, categoryId is taken back out of the link by cutting
        // everything up to and including ?cat=, so ?cat=12 again gives 12, and categoryType
        // becomes categoryId; magazines keep an empty category type.
        if (contentTypeValue != ContentType.MAGAZINE.getIntValue() && !TextUtils.isEmpty(link)) {
            categoryId = link.substring(link.indexOf("?cat=") + "?cat=".length(), link.length());
            categoryType = "categoryId";
        }
        ExploreBrowseDialog browseDialog
                = ExploreBrowseDialog
                .newInstance(
                        title
                        , ExploreBrowseDialog.defaultRequestCode
                        , link
                        , categoryId
                        , categoryType
                        , getContentType()
                        , null
                );
        browseDialog.setListener(ExploreHolder.getInstance().getListener());
        browseDialog.show(getActivity().getSupportFragmentManager(), "BROWS");
    }

    private void showItems(List<ExploreItems> objs) {
        // Hides the progress bar, then replaces the items in place.
        setLoading(false);
        items.clear();
        items.addAll(objs);

        // add the first item is select all sub category
        ExploreItems firstItem = new ExploreItems();
        // The first card takes the parent's icon URL in sub-category mode and the subclass image
        // resource at the top level.
        if (fromItems && parentItem != null) {
            firstItem.setIconUrl(parentItem.getmIconUrl());
        } else {
            firstItem.setImageRes(getTitleRes());
        }
        // The synthetic card gets id -1 and the title read in onStart.
        firstItem.setId(-1);
        firstItem.setName(title);

        // Inserted ahead of the server items, so the first server item ends up at grid position 1.
        items.add(0, firstItem);

        // The list is already updated while the fragment is hidden; only the adapter notification
        // is skipped.
        if (isDetached() || !isVisible()) return;
        gridAdapter.notifyDataSetChanged();
    }
}
