/*
 * Shows the explore categories for one content type as a grid, and turns a tap on a category into
 * a page, a subcategory dialog or a browse dialog. The content type and whether pull-to-refresh is
 * allowed come from the arguments, and a caller may pass a ready list through setItems before the
 * view is created. onViewCreated binds the views and builds the adapter, then either shows the
 * given items or fetches the list from the catalog service. Subclasses supply the fragment and
 * dialog factories, and buffetView is set as the listener on each dialog this class opens.
 */
package melnevex.libv3.ui.v4.explore.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.ExploreBrowseDialog;
import melnevex.libv3.ui.base.explore.ExploreMagazineDialog;
import melnevex.libv3.utilities.ContentNavigator;

public abstract class ExploreBaseFragment extends BaseAnalyticsFragment {
    /**
     * Argument key for the content type's int value; getContentType falls back to BOOK when it is
     * absent.
     */
    public final static String ARG_KEY_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";
    /**
     * Argument key for a boolean; pull-to-refresh stays disabled unless it is stored as true.
     */
    public final static String ARG_KEY_ENABLE_SWIPE_REFRESH = "ARG_KEY_ENABLE_SWIPE_REFRESH";
    public final static String WIDGET_INFO_KEY = "WIDGET_INFO_KEY";
    protected final String stackKey = "KEY_STACK_EXPLORE";

    private boolean isLoading;
    private int position;
    /**
     * When true, taps never fetch subcategories, and analytics events are labelled sub-category
     * instead of main-category.
     */
    protected boolean isSubCategory;
    /**
     * If set non-empty before onViewCreated these items are shown as they are; otherwise the list
     * is filled by the catalog request.
     */
    protected List<ExploreItems> items;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private ServiceObserveManager serviceObserveManager = new ServiceObserveManager();

    private ExploreItemsAdapter adapter;

    /**
     * Handed to each browse and magazine dialog as its listener; it stays null until setBuffetView
     * is called.
     */
    protected MagazineBuffetView buffetView;

    public boolean isSubCategory() {
        return isSubCategory;
    }

    public void setSubCategory(boolean subCategory) {
        isSubCategory = subCategory;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MagazineBuffetView getBuffetView() {
        return buffetView;
    }

    public void setBuffetView(MagazineBuffetView buffetView) {
        this.buffetView = buffetView;
    }

    public List<ExploreItems> getItems() {
        return items;
    }

    public void setItems(List<ExploreItems> items) {
        this.items = items;
    }

    private Runnable showRefreshTask = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(true);
        }
    };

    private Runnable hideRefreshTask = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Marks a load in progress and posts the indicator change to the layout's message queue, so
     * setRefreshing runs on the UI thread after the current work.
     */
    private void showRefresh() {
        isLoading = true;
        swipeRefresh.post(showRefreshTask);
    }

    /**
     * Turns the indicator off through the same queue; the request callbacks call this whether the
     * load succeeds or fails.
     */
    private void hideRefresh() {
        isLoading = true;
        swipeRefresh.post(hideRefreshTask);
    }

    /**
     * With no arguments, or no stored value, the content type is BOOK.
     */
    protected ContentType getContentType() {
        if (getArguments() != null) {
            return ContentType.parseType(getArguments().getInt(ARG_KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
        }

        return ContentType.BOOK;
    }

    protected boolean isSwipeRefreshEnabled() {
        if (getArguments() != null) {
            return getArguments().getBoolean(ARG_KEY_ENABLE_SWIPE_REFRESH, false);
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments makes this call throw; the exception is caught and
        // printed so onCreate still completes.
        try {
            getArguments().getSerializable(WIDGET_INFO_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment's container adds the returned view
        // itself.
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_explore, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first; bindViews reads them from getView, which is the root returned by
        // onCreateView.
        bindViews();

        if (items == null) {
            items = new ArrayList<ExploreItems>();
        }
        // Runs before the branch below because it creates the adapter that refreshAdapter notifies
        // in both branches.
        setupRecyclerView();
        // If nothing was handed in through setItems, load the content type's explore list and
        // show the indicator until it comes. Otherwise the given items are shown without a reload.
        if (items.size() <= 0) {
            clearItemsAndReload();
            showRefresh();
        } else {
            refreshAdapter();
        }
    }

    /**
     * Empties the list, then asks the catalog service for the content type's explore list. Success
     * appends the result and swaps in a new adapter; failure only stops the indicator and leaves
     * the list empty.
     */
    private void clearItemsAndReload() {
        items.clear();
        refreshAdapter();
        ApiClient.Companion.getInstance().getCatalogService().getExplore(getContentType().getIntValue(), new RequestListener<ExploreCore>() {
            @Override
            public void onComplete(ExploreCore result) {
                // The adapter keeps a copy of items, so the loaded list gets an adapter of its own.
                items.addAll(result.getData().getList());
                adapter = new ExploreItemsAdapter(getActivity(), getContentType().getIntValue(), items);
                adapter.setListener(itemClickListener);
                recyclerView.setAdapter(adapter);
                hideRefresh();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                hideRefresh();
            }
        });
    }

    /**
     * Dereferences adapter, so it must only be called after setupRecyclerView has run.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Two columns when audio is enabled, one otherwise; the adapter's row striping switches on the
     * same flag.
     */
    private int getSpanCount() {
        int spanCount = 1;
        if (AppConstants.isAudioEnabled) {
            spanCount = 2;
        }
        return spanCount;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getSpanCount()));
        recyclerView.addItemDecoration(new com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator(androidx.core.content.ContextCompat.getDrawable(recyclerView.getContext(), android.R.drawable.divider_horizontal_textfield), true));

        // The adapter copies items here. Later changes to this fragment's items, including
        // clearItemsAndReload's clear, do not reach the adapter's list.
        adapter = new ExploreItemsAdapter(getActivity(), getContentType().getIntValue(), items);
        adapter.setListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off unless the argument asks for it. A pull runs a full reload, and
        // the indicator the pull shows is cleared by hideRefresh in the request callbacks.
        swipeRefresh.setEnabled(isSwipeRefreshEnabled());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearItemsAndReload();
            }
        });
        FragmentTabs.getMainInstance().attachScrollableView(recyclerView, null);

    }

    /**
     * SKILLLANE items go straight to a page built from their link. Other items with subcategories,
     * when this list is not itself a subcategory list, first fetch those subcategories; every
     * other tap opens the browse dialog.
     */
    private ExploreItemsAdapter.OnItemClickListener itemClickListener = new ExploreItemsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final ExploreItems item, int position) {
            if (getContentType() == ContentType.SKILLLANE) {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-seeall-item-click", "main-category", item.getmName(), getActivity());

                ContentNavigator.openPage(getActivity(), 802, item.getLinkUrl(), item.getmName(), getContentType().getIntValue(), false);
            } else {
                if (item.getmSubcategoryCount() > 0 && !isSubCategory()) {
                    // The cached body and the final result go through the same handling below; an
                    // error falls back to the browse dialog, and an expired token does nothing.
                    ApiClient.Companion.getInstance().getCatalogService().getExploreCategory(getContentType().getIntValue(), item.getmId(), new RequestListener<ExploreCore>() {
                        public void onComplete(ExploreCore result) {
                            handleCompleteResult(result);
                        }

                        @Override
                        public void onCachingBody(ExploreCore result) {
                            handleCachedResult(result);
                        }

                        @Override
                        public void onTokenExpired(String message) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            openBrowseDialog(item.getmId(), item.getmName());
                        }

                        public void handleCachedResult(ExploreCore result) {
                            ExploreMagazineDialog dialog;
                            // A non-empty result opens the magazine dialog with an explore-all
                            // entry carrying the parent's id first; an empty one opens the browse
                            // dialog for the parent instead.
                            if (result.getData().getList().size() != 0) {
                                dialog = ExploreMagazineDialog.newInstance(item.getmName(), ExploreBrowseDialog.defaultRequestCode, null, "-1", null, getContentType(), null);
                                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-seeall-item-click", "main-category", item.getmName(), getActivity());
                                // For a parent with id 12 and subcategories A and B, the dialog
                                // gets the list explore-all(12), A, B.
                                List<ExploreItems> mutableItems = new ArrayList<>();
                                ExploreItems exploreItems = new ExploreItems();
                                exploreItems.setName(getActivity().getString(AppResources.StringIds.explore_all));
                                exploreItems.setId(item.getmId());
                                mutableItems.add(exploreItems);
                                mutableItems.addAll(result.getData().getList());
                                dialog.setItems(mutableItems);
                                dialog.setListener(buffetView);
                                dialog.setHasMore(true);
                                dialog.show(getActivity().getSupportFragmentManager(), BROWSE_TAG);
                            } else {
                                openBrowseDialog(item.getmId(), item.getmName());
                            }
                        }

                        // Same steps as handleCachedResult, run for the final response.
                        public void handleCompleteResult(ExploreCore result) {
                            ExploreMagazineDialog dialog;
                            if (result.getData().getList().size() != 0) {
                                dialog = ExploreMagazineDialog.newInstance(item.getmName(), ExploreBrowseDialog.defaultRequestCode, null, "-1", null, getContentType(), null);
                                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-seeall-item-click", "main-category", item.getmName(), getActivity());
                                List<ExploreItems> mutableItems = new ArrayList<>();
                                ExploreItems exploreItems = new ExploreItems();
                                exploreItems.setName(getActivity().getString(AppResources.StringIds.explore_all));
                                exploreItems.setId(item.getmId());
                                mutableItems.add(exploreItems);
                                mutableItems.addAll(result.getData().getList());
                                dialog.setItems(mutableItems);
                                dialog.setListener(buffetView);
                                dialog.setHasMore(true);
                                dialog.show(getActivity().getSupportFragmentManager(), BROWSE_TAG);
                            } else {
                                openBrowseDialog(item.getmId(), item.getmName());
                            }
                        }
                    });
                } else {
                    openBrowseDialog(item.getmId(), item.getmName());
                }
            }
        }
    };

    /**
     * Left to subclasses: a dialog built from a browse URL and a parent category id.
     */
    public abstract androidx.fragment.app.DialogFragment createFragment(String browseUrl, String parentCateId);

    private void bindViews() {
        recyclerView = getView().findViewById(AppResources.ViewIds.recycler_view);
        swipeRefresh = getView().findViewById(AppResources.ViewIds.swipe_refresh_layout);
    }

    /**
     * Replaces the fragment container's content with a new instance for the given sub-items and
     * adds the step to the back stack, so Back returns to this list.
     */
    private void showContentFragment(ArrayList<ExploreItems> subItems) {
        ExploreBaseFragment fragment = createInstance(subItems);

        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(AppResources.ViewIds.fragment_container, fragment);
        // open transition
        ft.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Subclasses build the fragment that showContentFragment pushes.
     */
    public abstract ExploreBaseFragment createInstance(ArrayList<ExploreItems> subItems);

    /**
     * Tag under which both dialog kinds are shown.
     */
    public static final String BROWSE_TAG = "BROWSE";

    /**
     * Builds the browse query for a category. For id 42 and content type BOOK, browseUrl is
     * ?cat=42, parentCateId is 42 and filterName is categoryId; for MAGAZINE the same tap leaves
     * filterName empty.
     */
    private void openBrowseDialog(int id, String title) {
        String browseUrl = "";
        String parentCateId = "";
        String filterName = "";
        // A title equal to the explore-all string means the parent itself: id 0 gives an empty
        // parent id, any other id becomes the parent id, and no query is set.
        if (title.equals(getActivity().getString(AppResources.StringIds.explore_all))) {
            if (id == 0) {
                parentCateId = "";
            } else {
                parentCateId = parentCateId + id;
            }
            filterName = "";
            browseUrl = "";
        } else {
            browseUrl = "?cat=" + id;
            parentCateId = parentCateId + id;
            filterName = "";
        }

        // Magazines keep the values set above; other types override them below.
        if (getContentType().getIntValue() == ContentType.MAGAZINE.getIntValue()) {

        } else {
            // For non-magazine types, explore-all always becomes category -1, whatever the id.
            if (title.equals(getActivity().getString(AppResources.StringIds.explore_all))) {
                browseUrl = "?cat=-1";
                parentCateId = "-1";
                filterName = "";
            } else {
                if (!TextUtils.isEmpty(browseUrl)) {
                    filterName = "categoryId";
                    // Takes the text after ?cat=, so parentCateId ends up equal to the id set
                    // above.
                    parentCateId = browseUrl.substring(browseUrl.indexOf("?cat=") + "?cat=".length());
                }
            }

        }

        // The analytics label follows isSubCategory.
        if (isSubCategory()) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-seeall-item-click", "sub-category", title, getActivity());
        } else {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-seeall-item-click", "main-category", title, getActivity());

        }
        ExploreBrowseDialog dialog = ExploreBrowseDialog.newInstance(title, ExploreBrowseDialog.defaultRequestCode, browseUrl, parentCateId, filterName, getContentType(), null);

        dialog.setListener(buffetView);
        dialog.show(getFragmentManager(), BROWSE_TAG);

    }

    @Override
    protected void sendScreenView() {

    }

    public void onDataChanged() {

    }

    @Override
    public void update(Observable observable, Object arg) {

    }
}
