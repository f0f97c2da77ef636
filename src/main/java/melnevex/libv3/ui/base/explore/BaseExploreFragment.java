/*
 * Shows a grid of catalog items for one content type, keeping every loaded item in items and the
 * subset on screen in visibleItems, which the grid adapter is built with. A subclass supplies the
 * loading through loadData and hands each batch to appendItems, which adds it, optionally matches
 * titles against metaList, and rebuilds visibleItems through the permission and mature filters and
 * the current sort. The rank, latest and title buttons pick a sort field and direction through
 * applySort, and the filter popup picks a permission level. With paging enabled both act on the
 * loaded items locally; otherwise both clear the lists and reload from page zero. The observer
 * manager is attached in onStart and released in onStop, and item clicks pass a mature-content
 * check before openMagazine hands the item to the ExploreHolder listener.
 */
package melnevex.libv3.ui.base.explore;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources.ImageRes;
import melnevex.libv3.AppResources.IntegerResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.service.session.ServiceObserveManager;

public abstract class BaseExploreFragment extends BaseAnalyticsFragment {
    public ServiceObserveManager getObserveManager() {
        return observeManager;
    }

    /**
     * Attached to the activity in onStart and released in onStop; subclasses reach it through
     * getObserveManager to register their loaders, as SeeAllMagazineFragment does.
     */
    private ServiceObserveManager observeManager = new ServiceObserveManager();

    protected static final int PAGE_SIZE = 30;

    protected static final String SEE_ALL_CACHE_KEY = "key_cache_seeall_magazine";

    /**
     * Bundle argument keys that SeeAllMagazineFragment writes in newInstance and reads back in
     * onCreate for the row position and the link url.
     */
    protected static final String ROW_POSITION_KEY = "row_position";

    protected static final String LINK_URL_KEY = "link_url";

    private boolean initialized;

    public ArrayList<MagazineInfo> getItems() {
        return items;
    }

    /**
     * Every item appended so far, after the optional title filter, in load order; the sort methods
     * work on a copy of it and never reorder it. It is cleared only when a sort or filter change
     * forces a reload.
     */
    private ArrayList<MagazineInfo> items = new ArrayList<>();

    protected MagazineBuffetView dataSource;

    /**
     * The current page index.
     */
    protected int pageIndex;

    /**
     * Paging flags that are reset to false together with pageIndex whenever loading starts again
     * from the first page; hideProgress also clears loadFinished.
     */
    protected boolean loadFinished;

    protected boolean pageLoaded;

    private ExploreAdapter gridAdapter;


    protected GridView gridView;
    protected ProgressBar progressBar;

    protected RelativeLayout contentLayout;
    protected LinearLayout emptyLayout;


    /**
     * What the grid shows: items after the permission and mature filters, in the current sort
     * order. The methods here change it in place and then notify gridAdapter, which receives this
     * list in setupViews.
     */
    protected ArrayList<MagazineInfo> visibleItems = new ArrayList<>();

    private Button rankButton;
    protected Button latestButton;
    private Button titleButton;

    private Button sortButton;

    /**
     * A field name plus an optional " desc" suffix, e.g. "availableDate desc" at start, "rank
     * desc" after a first click on rank, and "title" after a first click on title; trackSort
     * reports it.
     */
    private String sortOrder = "availableDate desc";

    /**
     * The field whose direction a second click on the active sort button toggles.
     */
    private String sortField = "availableDate";

    /**
     * Which sort is active; each applySort call leaves exactly one of these three true, and the
     * date sort starts active to match latestButton being selected in setupViews.
     */
    private boolean dateSelected = true;
    private boolean rankSelected;

    private boolean titleSortActive;

    /**
     * The sort button whose sort is reapplied after a new batch or a filter change; it starts as
     * latestButton and then follows the last clicked sort button.
     */
    private Button selectedButton;

    private boolean filterApplied;

    /**
     * Copied from NetworkUtils.isMatureContentHidden in onCreate; while it is true, addIfAllowed
     * leaves mature items out of visibleItems.
     */
    private boolean maturePermitted = true;

    private Comparator<MagazineInfo> sortComparator;

    /**
     * The permission label last applied by applyPermissionFilter; the popup compares a new choice
     * against it so that choosing the same label does nothing.
     */
    private String selectedSortLabel;

    /**
     * The premium, basic and free labels in that order, built only when isPermissionFiltered is
     * true; while this is null, applyPermissionFilter does nothing.
     */
    private String[] sortLabels;

    /**
     * When set, and when appendItems is asked to, only items whose trimmed title matches an entry
     * here are kept.
     */
    protected ListMagazine metaList;

    /**
     * Inflated once and returned again by later onCreateView calls, so the views on it carry over
     * when the fragment's view is recreated.
     */
    private View rootView;

    protected String categoryName;

    protected final String defaultCategoryId = "-1";

    /**
     * Starts equal to defaultCategoryId; SeeAllMagazineFragment skips category filtering while it
     * is that value or empty.
     */
    protected String categoryId = "-1";

    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    protected void setupTracking() {

    }

    @Override
    protected String getScreenName() {
        // Sent by onStart as the screen name; trackSort and applyPermissionFilter use the same
        // string as their event category.
        return "discover-list";
    }

    protected void setDataSource(MagazineBuffetView source) {
        this.dataSource = source;
    }

    protected abstract boolean loadData();

    /**
     * @param list The list of magazine
     * @param byMetaList If true, then filter by its meta information
     */
    protected void appendItems(List<? extends MagazineInfo> list, boolean byMetaList) {
        // The batch is added to items and visibleItems is rebuilt from it. With permission
        // filtering and paging, the filtered batch is appended to visibleItems and refreshSort
        // then rebuilds the whole list from items; otherwise visibleItems becomes a copy of items.
        // Example: with 30 items loaded and a batch of 10 arriving with no metaList set, items
        // reaches 40.
        progressBar.setVisibility(View.GONE);

        // An empty batch shows the empty layout only when no earlier page filled items.
        if ((list != null && list.size() > 0) || !items.isEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The filters work on a copy, so the caller's list keeps the contents it was passed with.
        List<MagazineInfo> filteredList = new ArrayList<>(list);

        if (byMetaList) {
            filterByMetaList(filteredList);
        }
        // Items are only ever appended here; a batch that repeats an earlier item adds it a second
        // time.
        items.addAll(filteredList);

        // This appends the batch without clearing visibleItems; since paging is on in this branch,
        // refreshSort right after clears it and rebuilds it from all of items.
        if (isPermissionFiltered() && isPagingEnabled()) {
            applyPermissionFilter(filteredList);
        } else {
            visibleItems.clear();
            visibleItems.addAll(items);
        }

        if (isPagingEnabled()) {
            // Reapplies the current sort to all items, which also reapplies the permission filter,
            // so a new batch lands in its sorted place rather than at the end.
            refreshSort(selectedButton);
            rankButton.setVisibility(View.VISIBLE);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * @return true, if the loaded items are sorted and filtered locally instead of being reloaded.
     */
    protected abstract boolean isPagingEnabled();

    /**
     * @return true, if the content is filtered by its permission level.
     */
    protected abstract boolean isPermissionFiltered();

    @Override
    public void onStart() {
        super.onStart();
        trackScreen(getScreenName());
        observeManager.attach(getActivity());
        // The guard makes the first page load once per fragment instance, not on every return to
        // the foreground. The manager is registered before loadData because loaders can observe it
        // through getObserveManager().
        if (!initialized) {
            progressBar.setVisibility(View.VISIBLE);
            loadData();
            initialized = true;
            latestButton.setSelected(true);
        }
    }

    @Override
    public void onResume() {
        // Resumes Glide image requests for this context when the fragment returns to the
        // foreground.
        com.bumptech.glide.Glide.with(getContext()).resumeRequests();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Undoes the attach made in onStart, so the manager is active only between start and stop.
        observeManager.release();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // maturePermitted takes the same value as the hidden setting: it is true when mature
        // content is set to be hidden.
        if (NetworkUtils.isMatureContentHidden(getActivity())) {
            maturePermitted = true;
        } else {
            maturePermitted = false;
        }
    }

    public boolean isMaturePermitted() {
        return maturePermitted;
    }

    public BaseExploreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the same view is returned each time, onViewCreated runs setupViews again on it,
        // which looks the views up again and sets their listeners anew.
        if (rootView == null) {

            rootView = inflater.inflate(LayoutIds.fragment_explore, container, false);

        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView == null) {
            setupViews();
        }
        // The column count comes from a resource, so it can differ between configurations such as
        // orientations.
        gridView.setNumColumns(getResources().getInteger(IntegerResources.explore_grid_columns));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * @return 3 if the first filter label is selected, 2 if the second one is selected, otherwise 0
     */
    protected int getSelectedSortIndex() {
        // Maps the chosen permission label to a number: with the labels premium, basic and free,
        // "basic" gives 2 and "free" gives 0. With no sort button or no labels the result is 3,
        // the same as for the first label.
        if (sortButton == null || sortLabels.length <= 0) {
            return 3;
        }
        String text = sortButton.getText().toString();
        return text.equals(sortLabels[0]) ? 3 : sortLabels.length > 1 && text.equals(sortLabels[1]) ? 2 : 0;
    }

    protected void setupViews() {
        // Starts as the premium label, which is also the first label the filter button shows, so
        // picking premium in the popup right away counts as no change.
        selectedSortLabel = getResources().getString(StringIds.filter_premium);
        gridView = (GridView) rootView.findViewById(ViewIds.grid_view);

        progressBar = (ProgressBar) rootView.findViewById(ViewIds.progress_bar);
        contentLayout = (RelativeLayout) rootView.findViewById(ViewIds.content_layout);
        emptyLayout = (LinearLayout) rootView.findViewById(ViewIds.empty_layout);

        LinearLayout sortOptionLayout = (LinearLayout) rootView.findViewById(ViewIds.sort_option_layout);

        sortOptionLayout.setVisibility(View.VISIBLE);

        sortButton = (Button) rootView.findViewById(ViewIds.filter_button);

        // Only permission-filtered screens build the three labels and the popup; the others hide
        // the filter button and leave sortLabels null.
        if (isPermissionFiltered()) {
            sortLabels = new String[]{getResources().getString(StringIds.filter_premium),
                    getResources().getString(StringIds.filter_basic), getResources().getString(StringIds.filter_free)};
            sortButton.setText(sortLabels[0]);
            setupSortMenu();
        } else {
            sortButton.setVisibility(View.GONE);
        }

        rankButton = (Button) rootView.findViewById(ViewIds.rank_button);
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the clicked button so that later batches and filter changes reapply
                // this sort.
                selectedButton = (Button) v;
                // rankSelected tells whether rank is already the active sort, in which case
                // applySort toggles its direction instead of activating it.
                applySort(rankButton, rankSelected);
            }
        });

        // Rank sorting is offered only for magazines.
        if (ContentType.MAGAZINE != getContentType()) {
            rankButton.setVisibility(View.GONE);
        }


        latestButton = (Button) rootView.findViewById(ViewIds.latest_button);
        latestButton.setSelected(true);
        latestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = (Button) v;
                applySort(latestButton, dateSelected);
            }
        });


        titleButton = (Button) rootView.findViewById(ViewIds.title_button);
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = (Button) v;
                applySort(titleButton, titleSortActive);
            }
        });

        // The default sort is latest, matching dateSelected being true at start.
        selectedButton = latestButton;


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MagazineInfo magazineInfo = (MagazineInfo) parent.getAdapter().
                        getItem(position);

                // Non-mature items open at once; mature ones show a confirm dialog only while the
                // mature warning is enabled.
                if (!magazineInfo.isMatureContent()) {
                    openMagazine(magazineInfo);
                } else {
                    if (NetworkUtils.isMatureWarningEnabled(getActivity())) {
                        Resources res = getResources();
                        AlertDialogUtil.showConfirmDialog(getActivity(), true,
                                res.getString(StringIds.mature_dialog_title),
                                res.getString(StringIds.mature_dialog_message), res.getString(StringIds.mature_dialog_confirm),
                                res.getString(StringIds.mature_dialog_cancel),
                                new AlertDialogUtil.ConfirmListener() {
                                    @Override
                                    public void onConfirm(boolean ok) {
                                        // When ok is true the warning is turned off so the dialog
                                        // is not shown again; the magazine opens in either case.
                                        if (ok) {
                                            updateMaturePreference(getActivity());
                                        }
                                        openMagazine(magazineInfo);
                                    }

                                    @Override
                                    public void onCancel(boolean ok) {
                                        // Cancel never opens the item: mature content is set
                                        // hidden and an analytics event is sent, and when ok is
                                        // true the warning is turned off as well.
                                        if (ok) {
                                            updateMaturePreference(getActivity());
                                        }
                                        NetworkUtils.setMatureContentHidden(getActivity(), true);
                                        AnalyticsTracker.getInstance().track(
                                                new AnalyticsEvent(AnalyticsEvent.DISNEY_TYPE, null));

                                    }
                                });
                    } else {
                        openMagazine(magazineInfo);
                    }
                }
            }
        });

        // The adapter is created once per fragment instance and reused when setupViews runs again,
        // so what it shows carries over when the view is set up again.
        if (gridAdapter == null) {
            gridAdapter = new ExploreAdapter(getActivity(), visibleItems, filterApplied, dataSource
                    , getContentType().getIntValue());
        }


        gridView.setAdapter(gridAdapter);
    }

    private void addIfAllowed(MagazineInfo info) {
        // While maturePermitted is true, mature items are dropped; otherwise every item is added.
        if (maturePermitted) {
            if (!info.isMatureContent()) {
                visibleItems.add(info);
            }

        } else {
            visibleItems.add(info);
        }
    }

    private void updateMaturePreference(Context context) {
        // Turning the warning off makes later clicks on mature items open them without the dialog.
        NetworkUtils.setMatureWarningEnabled(context, false);

    }

    private void openMagazine(MagazineInfo magazineInfo) {
        // The hook runs first. Then the issue code is set from the item's link with its category
        // prefix stripped, and the item goes, with its content type value and code, to the
        // listener held by ExploreHolder.
        onBeforeOpen();
        magazineInfo.setIssueCode(AppUtils.stripCategoryPrefix(magazineInfo.getLink()));
        ExploreHolder.getInstance().getListener().onShowItem(getContentType().getIntValue(),
                magazineInfo.getCode(), magazineInfo);
    }


    /**
     * Called before a magazine is opened.
     */
    protected void onBeforeOpen() {

    }

    private void setupSortMenu() {
        sortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The popup is built anew on each click of the filter button, so it always lists
                // the current sortLabels.
                final View popupView = layoutInflater.inflate(LayoutIds.popup_filter_list, null);
                final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);


                popupWindow.setOutsideTouchable(true);
                // A background drawable is set together with outside touchability, which lets a
                // tap outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                ListView listView = (ListView) popupView.findViewById(ViewIds.filter_list);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1,
                        sortLabels);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The button's label holds the chosen level: applyPermissionFilter later
                        // reads the level back from this text.
                        sortButton.setText(sortLabels[position]);

                        popupWindow.dismiss();
                        // Picking the label that is already applied does nothing, e.g. picking
                        // premium right after the screen opens.
                        if (selectedSortLabel.equals(sortButton.getText().
                                toString())) {
                            Logger.debug("pzd43", "fff");
                            return;
                        }
                        // With paging, the loaded items are filtered and sorted again in place
                        // through refreshSort, which stores the new label via
                        // applyPermissionFilter. Without paging, the lists and paging state are
                        // reset and loading starts again from page zero with the new label.
                        if (isPagingEnabled()) {

                            if (isPagingEnabled()) {
                                refreshSort(selectedButton);
                            } else {
                                Logger.debug("pzd46", "fff");
                            }

                            onItemsRefreshed();
                        } else {
                            items.clear();
                            visibleItems.clear();
                            selectedSortLabel = sortButton.getText()
                                    .toString();
                            pageLoaded = false;
                            loadFinished = false;
                            pageIndex = 0;
                            loadData();
                        }

                    }
                });
                // Shown below the filter button, offset 8 pixels down.
                popupWindow.showAsDropDown(sortButton, 0, 8);

            }
        });
    }

    /**
     * Called after the permission filter changed while paging is enabled.
     */
    protected void onItemsRefreshed() {

    }

    /**
     * This is called when the items are sorted by date.
     *
     * @param sortDesc If true, then the sort order is descending.
     */
    protected void onFilterChanged(boolean sortDesc) {

    }

    /**
     * @param button   the sort button that was clicked
     * @param sortDesc If true, the sort of this button is already active and its direction is toggled,
     *                 otherwise the sort of this button becomes active
     */
    private void applySort(Button button, boolean sortDesc) {
        // A button that is not the active sort becomes active in its default direction: rank and
        // latest start descending with the desc icon and selected, while title starts ascending
        // with the asc icon and unselected. The other two buttons lose their icon and are set
        // selected, but the three flags, not that state, decide what a later click on them does.
        if (!sortDesc) {
            if (button.getId() == rankButton.getId()) {
                // means rank was selected
                button.setSelected(true);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, ImageRes.ic_sort_desc, 0);
                rankSelected = true;
                latestButton.setSelected(true);
                dateSelected = false;
                titleSortActive = false;
                latestButton.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, 0, 0);
                titleButton.setSelected(true);
                titleButton.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, 0, 0);
                sortField = "rank";
                sortOrder = sortField + " desc";
            } else if (button.getId() == latestButton.getId()) {
                // means date was selected

                button.setSelected(true);
                button.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, ImageRes.ic_sort_desc, 0);
                dateSelected = true;
                rankSelected = false;
                titleSortActive = false;
                rankButton.setSelected(true);
                rankButton.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, 0, 0);
                titleButton.setSelected(true);
                titleButton.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, 0, 0);
                sortField = "availableDate";
                sortOrder = sortField + " desc";
            } else {
                button.setSelected(false);
                button.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, ImageRes.ic_sort_asc, 0);
                titleSortActive = true;
                rankSelected = false;
                dateSelected = false;
                latestButton.setSelected(true);
                latestButton.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, 0, 0);
                rankButton.setSelected(true);
                rankButton.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, 0, 0);
                // The title sort starts ascending, e.g. "apple" before "Zebra", because titles are
                // compared in lower case.
                sortField = "title";
                sortOrder = "" + sortField;
            }
        } else {
            // A second click on the active button flips its direction, and the selected state
            // carries that direction: selected means descending. Example: with title active,
            // unselected and ordered "title", a click sets the desc icon, selects the button and
            // gives "title desc".
            if (button.isSelected()) {
                button.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, ImageRes.ic_sort_asc, 0);
                button.setSelected(false);
                sortOrder = "" + sortField;
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds
                        (0, 0, ImageRes.ic_sort_desc, 0);
                sortOrder = sortField + " desc";
                button.setSelected(true);
            }
        }

        trackSort(sortOrder);

        // Without paging, sorting is done by reloading: the lists and paging state are cleared and
        // loadData starts again. Only when loadData returns false are the loaded items sorted
        // locally.
        if (!isPagingEnabled()) {

            pageLoaded = false;
            loadFinished = false;
            visibleItems.clear();


            items.clear();
            gridAdapter.notifyDataSetChanged();
            pageIndex = 0;
            if (!loadData()) {
                refreshSort(button);
            }
        } else {
            // With paging, the loaded items are sorted again at once, in the direction given by
            // the selected state set above.
            refreshSort(button);
        }


    }

    /**
     * The parameter holds a whole sort order such as "rank desc" or "title". The field picks the
     * event label, and a " desc" suffix gives the value 1: "rank desc" sends Rank with 1 and
     * "title" sends Title with 0. Any other order sends nothing.
     */
    private void trackSort(String sortField) {
        String label;
        if (sortField.contains("rank")) {
            label = "Rank";
        } else if (sortField.contains("availableDate")) {
            label = "Date";
        } else if (sortField.contains("title")) {
            label = "Title";
        } else {
            return;
        }
        long value = sortField.contains(" desc") ? 1 : 0;

        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEventWithValue("discover-list",
                "sort", label, value, getActivity());
    }

    private void refreshSort(Button button) {
        // Buttons are matched by view id, and isSelected is passed as the descending flag; a
        // button with any other id leaves the list as it is.
        if (button.getId() == latestButton.getId()) {
            sortByDate(button.isSelected());
        } else if (button.getId() == rankButton.getId()) {
            sortByRank(button.isSelected());
        } else if (button.getId() == titleButton.getId()) {
            sortByTitle(button.isSelected());
        }
    }


    private void filterByMetaList(List<MagazineInfo> list) {
        // Keeps, in their order, only the items whose trimmed title equals the trimmed title of
        // some meta entry, and replaces the list's contents in place; the break keeps each item at
        // most once. Example: titles " A", "B" and "C" against meta titles "A" and "C " keep " A"
        // and "C".
        if (metaList == null) {
            // skip filter by metaList
            return;
        }
        // Every item is checked against every meta entry, so the work grows with the product of
        // both list sizes.
        List<MagazineInfo> metaInfoList = new ArrayList<>(metaList.getList());
        List<MagazineInfo> revIssueList = new ArrayList<>();
        for (MagazineInfo dataFromDiscover : list) {

            for (MagazineInfo dataFromMeta : metaInfoList) {
                if (dataFromDiscover.getTitle().trim().equals(dataFromMeta.getTitle().trim())) {
                    revIssueList.add(dataFromDiscover);
                    Logger.info("ice.browse.fillter", "Two data is map = DataFrom discover " +
                            dataFromMeta.getTitle() +
                            "\nDataFrom meta " + dataFromDiscover.getTitle());
                    break;
                }
            }

        }
        list.clear();
        list.addAll(revIssueList);

    }

    public void sortByTitle(final boolean decent) {
        // Sorts a copy of items so that the load order in items is kept, then rebuilds
        // visibleItems from it, through the permission filter when that is on. Titles are compared
        // in lower case, so "beta" and "Beta" count as equal and keep their load order, since
        // Collections.sort is stable.
        List<MagazineInfo> temp = new ArrayList<>();
        temp.addAll(items);
        // With nothing loaded, visibleItems is left as it is and the adapter is not notified; the
        // date and rank sorts do the same.
        if (items.isEmpty()) {
            return;
        }
        sortComparator = new Comparator<MagazineInfo>() {


            @Override
            public int compare(MagazineInfo lhs, MagazineInfo rhs) {
                return compareByTitle(lhs, rhs);

            }

            public int compareByTitle(MagazineInfo lhs, MagazineInfo rhs) {
                return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle()
                        .toLowerCase());
            }
        };
        Collections.sort(temp, sortComparator);
        // Descending order is the ascending result reversed, so equal titles also come out in
        // reverse load order.
        if (decent) {
            Collections.reverse(temp);
        }
        visibleItems.clear();
        if (isPermissionFiltered()) {
            applyPermissionFilter(temp);
        } else {
            visibleItems.addAll(temp);
        }
        gridAdapter.notifyDataSetInvalidated();
    }

    /**
     * Orders items by latest issue date using the same copy, reverse and rebuild steps as
     * sortByTitle, then calls onFilterChanged, which no other sort calls.
     */
    private void sortByDate(boolean decent) {
        List<MagazineInfo> temp = new ArrayList<>();
        temp.addAll(items);
        if (items.isEmpty()) {
            return;
        }
        sortComparator = new Comparator<MagazineInfo>() {


            @Override
            public int compare(MagazineInfo lhs, MagazineInfo rhs) {


                return compareByDate(lhs, rhs);

            }

            // A date that cannot be parsed sorts before any valid date; two such dates compare as equal.
            public int compareByDate(MagazineInfo lhs, MagazineInfo rhs) {
                String lhsDate = lhs.getLatestIssueDate();
                String rhsDate = rhs.getLatestIssueDate();
                try {
                    boolean lhsValid = isParsableDate(lhsDate);
                    boolean rhsValid = isParsableDate(rhsDate);
                    if (lhsValid != rhsValid) {
                        return lhsValid ? 1 : -1;
                    }
                    if (!lhsValid) {
                        return 0;
                    }
                    return DateUtils2.parseIsoDate(lhsDate).compareTo(DateUtils2.parseIsoDate(rhsDate));
                } catch (Exception e) {
                    // Any failure while comparing makes the two items count as equal instead of
                    // ending the sort.
                    e.printStackTrace();
                    Logger.info("sort", e.getMessage() + "");
                }
                return 0;
            }
        };
        Collections.sort(temp, sortComparator);
        // With decent true, the newest date comes first and dates that cannot be parsed go last.
        if (decent) {
            Collections.reverse(temp);
        }
        visibleItems.clear();
        if (isPermissionFiltered()) {
            applyPermissionFilter(temp);
        } else {
            visibleItems.addAll(temp);
        }
        onFilterChanged(decent);
        gridAdapter.notifyDataSetInvalidated();
    }

    /**
     * parseIsoDate never fails: it gives the current time for a date it cannot read, so the
     * date is checked here against its two patterns.
     */
    private boolean isParsableDate(String date) {
        try {
            // The pattern is chosen by whether the text contains a dot, so a date with fractional
            // seconds must match the millis pattern. A null date throws inside the try and counts
            // as not parsable.
            org.joda.time.format.DateTimeFormat.forPattern(date.contains(".") ? DateUtils2.ISO_MILLIS_PATTERN : DateUtils2.ISO_PATTERN)
                    .withZoneUTC().parseDateTime(date);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sorts the {@link #visibleItems} by ranking.
     *
     * @param decent If true, the sorted list is reversed.
     */
    public void sortByRank(final boolean decent) {
        List<MagazineInfo> temp = new ArrayList<>();
        temp.addAll(items);
        if (items.isEmpty()) {
            return;
        }
        sortComparator = new Comparator<MagazineInfo>() {


            @Override
            public int compare(MagazineInfo lhs, MagazineInfo rhs) {
                return compareByRank(lhs, rhs);

            }

            // Higher rank values sort first, and decent then reverses that. Example: ranks 3, 1
            // and 2 sort to 3, 2, 1, and with decent true the grid shows 1, 2, 3.
            public int compareByRank(MagazineInfo lhs, MagazineInfo rhs) {
                int value1 = lhs.getRank();
                int value2 = rhs.getRank();
                if (value2 > value1) {
                    return 1;
                } else if (value2 < value1) {
                    return -1;
                }
                return 0;

            }
        };
        Collections.sort(temp, sortComparator);
        if (decent) {
            Collections.reverse(temp);
        }
        visibleItems.clear();
        if (isPermissionFiltered()) {
            applyPermissionFilter(temp);
        } else {
            visibleItems.addAll(temp);
        }
        gridAdapter.notifyDataSetInvalidated();
    }

    private void applyPermissionFilter(List<? extends MagazineInfo> temp) {

        // Appends the items of temp that the chosen label allows onto visibleItems without
        // clearing it, so callers that rebuild must clear it first. Each call also stores the
        // label as selectedSortLabel and sends a filter event.
        if (sortLabels == null) {
            return;
        }

        CharSequence text = sortButton.getText();
        selectedSortLabel = text.toString();
        // Premium keeps every item, basic keeps permission levels up to 2, and any other label
        // keeps level 0 only; each kept item then passes the mature check. Example: items with
        // levels 0, 1, 2 and 3 give four items under premium, three under basic and one under
        // free.
        if (text.equals(sortLabels[0])) {
            for (MagazineInfo info : temp
                    ) {
                addIfAllowed(info);
            }
            filterApplied = false;
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-list", "filter",
                    "Premium", getActivity());

        } else if (text.equals(sortLabels[1])) {
            for (MagazineInfo info : temp
                    ) {
                if (info.getPermissionLevel() <= 2) {
                    addIfAllowed(info);
                }

            }

            filterApplied = false;
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-list", "filter",
                    "Basic", getActivity());
        } else {
            for (MagazineInfo info : temp
                    ) {
                if (info.getPermissionLevel() == 0) {
                    addIfAllowed(info);
                }
            }

            filterApplied = false;
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-list", "filter",
                    "Free", getActivity());
        }

        gridAdapter.notifyDataSetInvalidated();
    }

    protected abstract ContentType getContentType();

    protected void hideProgress() {
        // Used by SeeAllMagazineFragment when a load fails; besides hiding the progress bar it
        // sets loadFinished to false.
        loadFinished = false;
        progressBar.setVisibility(View.GONE);
    }

    public void setMetaList(ListMagazine metaList) {
        this.metaList = metaList;
    }

    public ExploreAdapter getGridAdapter() {
        return gridAdapter;
    }

    protected abstract String getLinkUrl();

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private void trackScreen(String screenName) {
        // Nothing is sent until a current country with a code is known, and content types other
        // than the four listed below also send nothing.
        if (CatalogManager.getInstance().getCurrentCountry() != null && CatalogManager.getInstance().getCurrentCountry()
                .getCountryCode()
                != null) {

            String type = "";
            if (getContentType().getIntValue() == ContentType.MAGAZINE.getIntValue()) {
                type = "magazine";
            } else if (getContentType().getIntValue() == ContentType.BOOK.getIntValue()) {
                type = "book";
            } else if (getContentType().getIntValue() == ContentType.AUDIO.getIntValue()) {
                type = "audio";
            } else if (getContentType().getIntValue() == ContentType.DISNEYBOOK.getIntValue()) {
                type = "disney";
            } else {
                return;
            }
            Tracker t = ((AnalyticsApplication) getActivity().getApplication())
                    .getTracker(
                            AnalyticsApplication.TrackerId.APP_TRACKER);
            t.setScreenName(screenName);
            // The screen view carries the country code, the type string and the link url from
            // getLinkUrl in custom dimensions 10, 6 and 11.
            t.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(
                            10, CatalogManager.getInstance().getCurrentCountry().getCountryCode())
                    .setCustomDimension(6,
                            type)
                    .setCustomDimension(11,
                            getLinkUrl()).build());
        }

    }

    /**
     * Observable notifications are ignored here.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
