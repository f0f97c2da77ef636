/*
 * Provides an abstract, generic list screen that shows items of type T in a RecyclerView, under a
 * toolbar that changes between single, multiple-selection and restore modes. Items are kept as a
 * stack of levels in itemStack: setItems resets it, tapping a group row pushes a new level through
 * addItemGroup, and the back button pops it with removeLastItemGroup, while a parallel stack of
 * scroll positions brings the user back to where they were. Each level is filtered by currentSort
 * in getFilteredItems and then passed through an ItemsLoader for the active category into
 * displayItems, which the inner ItemAdapter renders and narrows by search text. refreshViews
 * rebuilds the toolbar on the UI thread for the current mode, and setMode needs onCreateView to
 * have run, because it inflates into the toolbar found there. Subclasses supply item detail text,
 * header titles, categories and change callbacks through the abstract methods.
 */
package melnevex.lib.ui.list;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.DeviceUtils;
import melnevex.lib.R;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.ItemOptionsPopup;
import melnevex.lib.ui.custom.ObLibraryImageView;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.BasePopupWindow;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.ui.listener.ProgressCallback;
import melnevex.lib.ui.listener.ViewClickListener;
import melnevex.lib.ui.listener.model.ContentEntry;
import melnevex.lib.ui.listener.model.ContentFile;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.lib.v3.prefs.NetworkUtils;

/**
 * Item list view with title, search, and sort that uses an embedded RecyclerView.
 */
public abstract class BaseListFragment<T> extends SelectableFragment<T> implements ListController<T> {

    /**
     * Labels for default category values
     */
    protected static String allLabel = "All";
    /**
     * noneLabel is not overwritten in onCreate, so it stays a fixed marker: currentSort starts as
     * this value, and refreshViews swaps it for the first sort name once the controller provides
     * one.
     */
    protected static String noneLabel = "NONE";
    /**
     * dateLabel, addedLabel, recentLabel and titleLabel are replaced with resource strings in
     * onCreate; because they are static, every instance sees the latest values. Category names are
     * compared against them: dateLabel picks a category automatically inside a group, and
     * titleLabel hides the select-all icon.
     */
    protected static String dateLabel = "Date";
    protected static String addedLabel = "Added";
    protected static String recentLabel = "Recent";
    protected static String titleLabel = "Title";

    /**
     * Found in onCreateView. refreshViews installs a default listener on every call that marks the
     * list unloaded and reloads it, unless refreshListener is set.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View backButton;
    protected View exitSelectionButton;
    protected View selectionButton;
    protected View filterButton;
    protected View popupAnchorView;
    protected View rootView;
    /**
     * When non-null, replaces the default pull-to-refresh handler each time refreshViews runs.
     */
    protected SwipeRefreshLayout.OnRefreshListener refreshListener;
    private ObservableRecyclerView recyclerView;
    /**
     * Recreated whenever the layout is switched, because each layout manager is paired with its
     * own row layout in layoutIds.
     */
    private ItemAdapter adapter;
    private LinearLayoutManager linearManager;
    private GridLayoutManager gridManager;
    /**
     * Category index that was active before the last selectCategory change; removeLastItemGroup
     * returns to it.
     */
    private int previousPosition;
    /**
     * Shown by popupListener; setMode clears it every time it rebuilds the single or restore
     * toolbar.
     */
    private AnchoredPopup popup;
    /**
     * When false, every bound row makes its more button INVISIBLE, which keeps its space in the
     * row.
     */
    boolean panelEnabled;
    /**
     * In multiple or restore mode, turns a row tap into a single-choice pick that immediately runs
     * the first sort option as an action on the selection.
     */
    boolean checkable;
    private ViewGroup contentContainer;
    private LinearLayout sortOptionsBar;
    private ListPopupWindow sortPopup;
    private ImageView layoutIcon;
    private ImageView selectAllIcon;
    private RelativeLayout sortLayout;
    private TextView indexLetter;
    private ViewGroup emptyContainer;
    private TextView titleText;
    private Toolbar toolbar;
    private TextView countText;
    /**
     * Unfiltered source for the search filter. It is reset to displayItems whenever a level is
     * loaded, the filter is refreshed or an adapter is created, so a search only narrows the
     * current level.
     */
    private List<ItemHolder<T>> baseItems;
    private ImageView searchIcon;
    private ImageView closeSearchIcon;
    private EditText searchInput;
    /**
     * Defaults to this fragment. Another controller can supply sort names, item state and filter
     * availability, and resetListController switches back to this fragment.
     */
    private ListController<T> listController = this;
    /**
     * Layout that onCreateView inflates once for the whole screen.
     */
    private int layoutResId = R.layout.ed;
    protected boolean listInitialized = false;
    boolean itemsClickable = true;
    private boolean selectButtonVisible = true;
    private boolean linearEnabled = true;
    private boolean gridEnabled = true;
    private boolean sortEnabled = true;
    private boolean groupEnabled = true;
    private boolean searchEnabled = true;
    private boolean filterEnabled = true;
    /**
     * Sort name shown as the title in single and restore mode and used by getFilteredItems to pick
     * which holders of the top level are shown.
     */
    private String currentSort = BaseListFragment.noneLabel;
    /**
     * layoutManagers, layoutIds and layoutIcons are parallel lists: the same index in each
     * describes one layout. setupLayoutManagers fills them in grid-then-linear order.
     */
    private List<RecyclerView.LayoutManager> layoutManagers = new ArrayList<>();
    private List<Integer> layoutIds = new ArrayList<>();
    /**
     * Index into the three parallel layout lists. When grid is enabled, 0 means the grid, which
     * captureScrollPosition, restoreScrollPosition and onConfigurationChanged rely on.
     */
    private int layoutIndex = 0;
    private List<Integer> layoutIcons = new ArrayList<>();
    private String customTitle = null;
    /**
     * Rows the adapter shows. Level loads, category loads and the search filter replace the whole
     * list rather than editing it, and every row lookup reads this field at that moment.
     */
    List<ItemHolder<T>> displayItems = new ArrayList<>();
    /**
     * Stack of item levels; the last entry is the level on screen. getCategoryCount reports its
     * depth, so a value above 1 means a group is open.
     */
    List<List<ItemHolder<T>>> itemStack = new ArrayList<>();
    Mode mode = Mode.SINGLE;
    private ItemsLoader<T> itemsLoader = new ItemsLoader<>();
    /**
     * Index into getCategoryItems() of the active category; indexLetter shows the first character
     * of that category's name.
     */
    private int categoryIndex = 0;
    /**
     * Stays false until setLoaded(true) is called. The empty notice is shown only when this is
     * true, so an empty list during loading shows no notice.
     */
    private boolean loaded = false;
    /**
     * Last text typed into the restore-mode search field. updateCountText reapplies it, so the
     * filter survives selection changes.
     */
    private CharSequence searchText = "";
    /**
     * Raw children of the group opened last. setItems adds it again as a second level when the
     * stack was deeper than one, so a reload keeps the user inside the group.
     */
    List<T> selectedData = new ArrayList<>();
    /**
     * Stack of first-visible positions. A position is pushed when a group is opened or the layout
     * is switched, and restoreScrollPosition pops it.
     */
    private ArrayList<Integer> scrollPositions = new ArrayList<>();
    /**
     * Toggles between all and none by comparing counts only. With 3 of 5 rows selected the counts
     * differ, so every row is selected; with 5 of 5 the selection is cleared.
     */
    private View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedItems.size() != displayItems.size()) {
                selectAll();
            } else {
                deselectAll();
            }
        }
    };
    /**
     * Shows the filter popup and makes its anchor view visible.
     */
    private ViewClickListener popupListener = new ViewClickListener() {
        @Override
        public void onViewClicked(View view) {
            popup.showPopup();
            popupAnchorView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Holders chosen in multiple or restore mode. Every setMode and setItems clears it, and the
     * checkbox and overlay of each row are drawn from it.
     */
    List<ItemHolder<T>> selectedItems = new ArrayList<>();
    private Context context;

    public enum ActionType {
        ADD,
        RENAME,
        DELETE
    }

    /**
     * View holder for section header rows; the whole row is the TextView that onCreateViewHolder
     * builds.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
        }
    }


    /**
     * Base for item rows. onCreateViewHolder calls findViews once after construction, and
     * onBindViewHolder calls bind for each position.
     */
    abstract static class ItemHolderBase extends RecyclerView.ViewHolder {
        private View contentView;

        public ItemHolderBase(View itemView) {
            super(itemView);
            contentView = itemView;
        }

        public View getContentView() {
            return contentView;
        }

        public abstract void findViews(View itemView);

        public abstract void bind(int position);
    }


    protected BaseListFragment() {
        // Takes its context from the shared config singleton, because there is no activity to use.
        context = MelnevexConfig.getInstance().getContext();
        if (context == null) {
            context = MelnevexConfig.getInstance().getContext();
        }
    }

    /**
     * Constructor
     *
     * @param activity Activity context
     */
    public BaseListFragment(Activity activity) {
        this.context = activity;
        // Falls back to the shared config context when the activity is null or finishing, so the
        // field does not point at an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            this.context = MelnevexConfig.getInstance().getContext();
        }
    }


    @Override
    public List<ItemHolder<T>> getFilteredItems() {
        // Keeps the holders of the top level that match currentSort, in stack order. There must be
        // at least one level: with an empty stack the index would be -1.
        List<ItemHolder<T>> filtered = new ArrayList<>();

        for (ItemHolder<T> holder : itemStack.get(itemStack.size() - 1)) {
            if (matchesSort(holder.getValue(), currentSort)) {
                filtered.add(holder);
            }
        }

        return filtered;
    }

    /**
     * Return list of currently displayed items
     *
     * @return List of items
     */
    @Override
    public List<ItemHolder<T>> getDisplayItems() {
        return displayItems;
    }

    /**
     * Loads items from top-level item list into display list based on the current sort
     */
    @Override
    public void refreshFilter() {
        // No groups to filter, so all items are base items
        displayItems = getFilteredItems();
        // Search filtering starts from this list, so setting it here drops any narrowing from an
        // earlier search.
        baseItems = displayItems;

        refreshViews(false);
    }

    @Override
    public void setItems(List<T> items) {
        // Read before clearing: a stack deeper than one means a group was open when new items
        // arrived.
        boolean subLevel = (itemStack.size() > 1);
        itemStack.clear();
        selectedItems.clear();

        addItemGroup(items);

        // Add selected items sub-list if we've added an item list to a new level
        if (subLevel) {
            // Rebuilds a two-level stack as the new top list plus the children kept in
            // selectedData, so the user stays inside the group they had opened.
            addItemGroup(selectedData);
        }
    }

    private void captureScrollPosition() {
        // Records the first visible adapter position of the manager in use. With grid enabled,
        // layoutIndex 0 is the grid and any other index the linear manager; with only linear
        // enabled, the linear one is used; with neither enabled, 0 is pushed.
        int scrollY = 0;

        if (gridEnabled) {
            if (layoutIndex == 0) {
                scrollY = gridManager.findFirstVisibleItemPosition();
            } else {
                scrollY = linearManager.findFirstVisibleItemPosition();
            }
        } else if (linearEnabled) {
            scrollY = linearManager.findFirstVisibleItemPosition();
        }

        pushScrollPosition(scrollY);
    }

    private void pushScrollPosition(int scrollY) {
        scrollPositions.add(scrollY);
    }

    private void restoreScrollPosition() {
        int stackSize = scrollPositions.size();
        // Does nothing when no position was saved, so a pop without a matching push is harmless.
        if (stackSize == 0) {
            return;
        }
        // Uses the same manager choice as captureScrollPosition, so it must run after the matching
        // layout manager is attached.
        if (gridEnabled) {
            if (layoutIndex == 0) {
                gridManager.scrollToPosition(scrollPositions.get(stackSize - 1));
            } else {
                linearManager.scrollToPosition(scrollPositions.get(stackSize - 1));
            }
        } else if (linearEnabled) {
            linearManager.scrollToPosition(scrollPositions.get(stackSize - 1));
        }

        // The newest position is removed only after it has been used, so each saved position is
        // restored at most once.
        scrollPositions.remove(stackSize - 1);

        // Schedules a rebind of every row 250 ms after the scroll request, on the looper of the
        // calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }

        }, 250);
    }

    private void addItemGroup(List<T> items) {
        // Wraps each raw item in an ItemHolder with its state from listController, pushes the
        // group as the new top level, recomputes displayItems from it, then runs the category
        // loader and refreshes the views.
        List<ItemHolder<T>> itemGroup;
        // Loops over a copy, so changes to the caller's list during the loop do not affect it.
        List<T> select = new ArrayList<>(items);
        itemGroup = new ArrayList<>();

        for (T item : select) {
            itemGroup.add(new ItemHolder<>(item));
            // State is read once, here; setMode reads it again for the displayed rows when the
            // mode changes.
            itemGroup.get(itemGroup.size() - 1).setState(listController.getItemState(item));
        }

        itemStack.add(itemGroup);
        // No groups to filter, so all items are base items
        displayItems = getFilteredItems();

        // Resets the search source, so a newly opened level starts unfiltered.
        baseItems = displayItems;

        // The loader reports the categorized list through onLoaded, which replaces displayItems
        // and refreshes the adapter on the UI thread.
        loadCategorizedItems();
        refreshViews(true);
    }


    /**
     * Removes last set of items from item stack
     */
    @Override
    public void removeLastItemGroup() {
        // Pops the top level. Two levels must exist, because getFilteredItems then reads the new
        // top; the back button that calls this is only shown when itemStack.size() > 1.
        itemStack.remove(itemStack.size() - 1);
        displayItems = getFilteredItems();
        baseItems = displayItems;
        // Goes back to the category that was active before the last change; selectCategory ignores
        // the call when that index is already active.
        selectCategory(previousPosition);  // refreshes list items
        refreshViews(true);
        // Scrolls back to the position pushed when the group was opened.
        restoreScrollPosition();
    }

    /**
     * Forces regeneration of header bar details and display of items
     */
    @Override
    public void notifyChanged() {
        refreshViews(false);
    }

    /**
     * Updates views for the current selection mode and display data
     */
    @Override
    public void refreshViews(boolean keepScroll) {

        // Skips all work when detached or finishing, since the views and runOnUiThread need a live
        // activity.
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        // All view work is posted to the UI thread, so loader callbacks and other threads can call
        // refreshViews.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> sortOptions = listController.getSortNames();

                // Replaces the starting marker with the first sort name once any exist: with names
                // [A, B], currentSort becomes A. A sort chosen later is kept.
                if (currentSort.equals(noneLabel) && sortOptions != null && sortOptions.size() > 0) {
                    currentSort = listController.getSortNames().get(0);
                }

                displayItems.size();

                if (indexLetter != null) {
                    // Shows the first character of the active category name; the name must not be
                    // empty, or substring throws.
                    indexLetter.setText(getCategoryItems().get(categoryIndex).getName().substring(0, 1));
                }

                if (selectAllIcon != null) {
                    // Select-all is hidden for the category whose name equals titleLabel (ignoring
                    // case) or when grouping is turned off.
                    if (!getCategoryItems().get(categoryIndex).getName().equalsIgnoreCase(titleLabel) && groupEnabled) {
                        selectAllIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectAllIcon.setVisibility(View.GONE);
                    }
                }

                // A new default refresh listener is installed on every call, and is then
                // overwritten when refreshListener is set.
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Marks the list unloaded first, so the empty notice stays hidden while
                        // reload runs.
                        setLoaded(false);
                        reload(false);
                        // Stops the spinner as soon as reload returns.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });

                if (refreshListener != null) {
                    swipeRefreshLayout.setOnRefreshListener(refreshListener);
                }

                // Check for current mode and update display accordingly
                if (mode == Mode.MULTIPLE) {
                    showMultipleMode();
                } else if (mode == Mode.RESTORE) {
                    showRestoreMode();
                } else {
                    showSingleMode();
                }

                // display notice if item list is empty
                if (displayItems.size() == 0 && isLoaded()) {
                    View currentEmptyView = getEmptyView(getCurrentSort());
                    if (currentEmptyView != null) {
                        emptyContainer.removeAllViews();
                        emptyContainer.addView(currentEmptyView);
                    }
                    emptyContainer.setVisibility(View.VISIBLE);
                } else {
                    emptyContainer.setVisibility(View.GONE);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // Rebuilds the action bar with one button per sort option that equals one of three
            // known strings; each button runs onActionSelected on the current selection.
            private void showMultipleMode() {
                countText.setVisibility(View.GONE);
                countText.setOnClickListener(null);
                selectAllIcon.setColorFilter(R.color.b);
                selectAllIcon.setOnClickListener(selectAllListener);
                sortOptionsBar.removeAllViews();

                for (final String option : getSortOptions()) {
                    int padding = (int) getResources().getDimension(R.dimen.fs);
                    getResources().getDimension(R.dimen.fq);
                    int margin = (int) getResources().getDimension(R.dimen.fv);
                    ImageView alphaButton = new ImageView(getActivity());
                    alphaButton.setClickable(true);
                    alphaButton.setPadding(padding, padding, padding, padding);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(margin, margin, margin, margin);
                    alphaButton.setLayoutParams(params);
                    alphaButton.setBackgroundResource(R.drawable.lM);
                    if (option.equals(getResources().getString(R.string.eT))) {
                        alphaButton.setImageResource(R.drawable.gq);
                    } else if (option.equals(getResources().getString(R.string.cV))) {
                        alphaButton.setImageResource(R.drawable.hO);
                    } else if (option.equals(getResources().getString(R.string.aD))) {
                        alphaButton.setImageResource(R.drawable.gf);
                    } else {
                        // Options with no matching icon get no button, and the view built for them
                        // is dropped.
                        continue;
                    }
                    alphaButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // selectedItems is read at click time, so the action sees the
                            // selection as it is when tapped.
                            onActionSelected(option, selectedItems);
                        }
                    });
                    sortOptionsBar.addView(alphaButton);
                }

                exitSelectionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMode(Mode.SINGLE);
                    }
                });

                // Inside a group, selects the category named dateLabel on the next loop turn; if
                // several share that name, the last one wins because each match calls
                // selectCategory again.
                if (getCategoryCount() > 1)
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < getCategoryItems().size(); i++) {
                                if (getCategoryItems().get(i).getName().equals(dateLabel)) {
                                    selectCategory(i);
                                }
                            }
                        }
                    });
            }

            private void showSingleMode() {
                // Single-mode toolbar: counter hidden, title shows the sort, layout switch and
                // sort control wired, back button and auto-selected date category inside a group,
                // plus the selection and filter buttons.
                countText.setVisibility(View.GONE);
                countText.setOnClickListener(null);
                titleText.setText(currentSort);
                // The layout switch icon is shown or hidden by searchEnabled.
                if (searchEnabled) {
                    layoutIcon.setVisibility(View.VISIBLE);
                } else
                    layoutIcon.setVisibility(View.GONE);

                // Switches to the next available layout (grid or linear)
                layoutIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captureScrollPosition();
                        // Cycles through the available layouts: with grid and linear (size 2) the
                        // index goes 0 → 1 → 0, and with one layout it stays 0.
                        layoutIndex = ++layoutIndex % layoutManagers.size();
                        // The icon shows the layout the next tap switches to: with two layouts at
                        // index 1 (linear), (1 + 1) % 2 = 0 picks the grid icon.
                        layoutIcon.setImageResource(layoutIcons.get((layoutIndex + 1) % layoutIcons.size()));
                        recyclerView.setLayoutManager(layoutManagers.get(layoutIndex));
                        // A new adapter is needed because its rows use the layout id paired with
                        // the new manager.
                        adapter = new ItemAdapter(layoutIds.get(layoutIndex));
                        recyclerView.setAdapter(adapter);
                        // Pops the position captured just above, scrolling the new manager to the
                        // same item.
                        restoreScrollPosition();
                    }
                });

                updateSortLayout();

                sortLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCategoryDialog();
                    }
                });

                // Inside a group, the back button replaces the title and sort control, and the
                // dateLabel category is picked on the next loop turn.
                if (getCategoryCount() > 1) {
                    backButton.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    sortLayout.setVisibility(View.GONE);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < getCategoryItems().size(); i++) {
                                if (getCategoryItems().get(i).getName().equals(dateLabel)) {
                                    selectCategory(i);
                                }
                            }
                        }
                    });
                } else {
                    backButton.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                    updateSortLayout();
                }

                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeLastItemGroup();
                    }
                });

                // selectionButton must be a TextView for a custom title to apply.
                if (customTitle != null) {
                    ((TextView) selectionButton).setText(customTitle);
                }
                if (selectButtonVisible) {
                    selectionButton.setVisibility(View.VISIBLE);
                } else {
                    selectionButton.setVisibility(View.GONE);
                }
                selectionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMode(Mode.MULTIPLE);
                    }
                });

                // The controller decides whether the filter button is visible; filterEnabled
                // decides whether tapping it opens the popup and whether the title shows a
                // trailing drawable.
                if (listController.isFilterAvailable()) {
                    filterButton.setVisibility(View.VISIBLE);
                } else {
                    filterButton.setVisibility(View.GONE);
                }

                if (filterEnabled) {
                    filterButton.setOnClickListener(popupListener);
                    titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ha, 0);
                } else {
                    filterButton.setOnClickListener(null);
                    titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // Same next-layout icon rule as the click handler, so the icon is right after
                // every rebuild.
                layoutIcon.setImageResource(layoutIcons.get((layoutIndex + 1) % layoutIcons.size()));
            }

            private void updateSortLayout() {
                if (sortEnabled) {
                    sortLayout.setVisibility(View.VISIBLE);
                } else {
                    sortLayout.setVisibility(View.GONE);
                }
            }

            private void showRestoreMode() {
                // Restore toolbar: a selection counter, select-all, filter and an animated search
                // field. Tapping the counter asks for confirmation and then runs the first sort
                // option on the selection.
                countText.setVisibility(View.VISIBLE);
                selectAllIcon.setColorFilter(R.color.b);
                titleText.setText(currentSort);
                selectAllIcon.setOnClickListener(selectAllListener);

                if (listController.isFilterAvailable()) {
                    filterButton.setVisibility(View.VISIBLE);
                } else {
                    filterButton.setVisibility(View.GONE);
                }

                if (filterEnabled) {
                    filterButton.setOnClickListener(popupListener);
                    titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ha, 0);
                } else {
                    filterButton.setOnClickListener(null);
                    titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                searchInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke stores the text, so updateCountText can reapply it, and
                        // filters the adapter by item title.
                        searchText = s;
                        adapter.getFilter().filter(searchText);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                searchIcon.setColorFilter(R.color.b);
                searchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearch();
                    }
                });

                closeSearchIcon.setColorFilter(R.color.b);
                closeSearchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSearch();

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The field is cleared on the next loop turn, after the hide
                                // animation has started; clearing it also fires the watcher, which
                                // filters with an empty text and so shows every row of baseItems
                                // again.
                                searchInput.setText("");
                            }
                        });

                    }
                });

                countText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With an empty selection the counter plays a 500 ms Tada animation
                        // instead of opening the dialog.
                        if (selectedItems != null && selectedItems.size() <= 0) {
                            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.Tada).duration(500L).playOn(countText);
                        } else {

                            // The message joins a string resource, the selected count and a second
                            // resource with no spaces added between them.
                            AlertDialogUtil.show(getActivity(), true, getString(R.string.fe),
                                    getString(R.string.fe) + "" + selectedItems.size() + "" + getString(R.string.ua),
                                    getString(R.string.fe), getString(R.string.dg), true, true,
                                    new AlertDialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            // On confirmation, runs the first sort option as the
                                            // action, if any options exist.
                                            if (getSortOptions() != null && !getSortOptions().isEmpty()) {
                                                onActionSelected(getSortOptions().get(0), selectedItems);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, null);
                        }
                    }

                });

                // Refreshes the counter text and applies the search filter again.
                updateCountText();
            }

            private void hideSearch() {
                // Chains 200 ms animations: the close icon zooms out, then the search icon zooms
                // back in while the input slides out to the right; after the slide the input is
                // hidden and the keyboard closed.
                com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomOut).duration(200L).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

                        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(200L).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                            @Override
                            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                                searchIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                                // The close icon becomes INVISIBLE only after the search icon's
                                // zoom-in ends, so its space in the toolbar is kept.
                                closeSearchIcon.setVisibility(View.INVISIBLE);
                            }
                        }).playOn(searchIcon);

                        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.SlideOutRight).duration(200L).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                            @Override
                            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                                searchInput.setVisibility(View.INVISIBLE);
                                // The keyboard call uses the input's window token and the
                                // activity's input service, so both must still be available when
                                // the post runs.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                                    }
                                });

                            }
                        }).playOn(searchInput);

                    }
                }).playOn(closeSearchIcon);
            }

            private void showSearch() {
                // Mirror of hideSearch: the search icon zooms out, then the close icon zooms in
                // while the input slides in from the right, and the keyboard is requested once the
                // slide ends.
                com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomOut).duration(200L).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

                        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(200L).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                            @Override
                            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                                closeSearchIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                                searchIcon.setVisibility(View.INVISIBLE);
                            }
                        }).playOn(closeSearchIcon);

                        com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.SlideInRight).duration(200L).withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                            @Override
                            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                            }

                            @Override
                            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                                searchInput.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // SHOW_IMPLICIT asks for the keyboard without forcing it
                                        // to appear.
                                        inputManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                });
                            }
                        }).playOn(searchInput);

                    }
                }).playOn(searchIcon);
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observer callback: only an AnalyticsEvent of type AGE_CHANGED is handled; it reloads the
        // list and shows a toast with the age group that NetworkUtils.isUnderAge reports.
        if (o instanceof AnalyticsEvent && ((AnalyticsEvent) o).getType() == AnalyticsEvent.AGE_CHANGED) {
            reload(true);
            if (NetworkUtils.isUnderAge(MelnevexConfig.getInstance().getContext())) {
                Toast.makeText(getActivity(), "Under 17", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Age 17+", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates fragment contents
     *
     * @param savedInstanceState Fragment saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context a = MelnevexConfig.getInstance().getContext();
        // Replaces the static defaults with localized strings from the shared config context, so
        // sort and category name comparisons in every instance use the translated names.
        allLabel = a.getResources().getString(R.string.p);

        dateLabel = a.getResources().getString(R.string.aQ);
        addedLabel = a.getResources().getString(R.string.n);
        recentLabel = a.getResources().getString(R.string.eH);
        titleLabel = a.getResources().getString(R.string.hB);

    }

    /**
     * Creates list view layout and populates item and sort list views
     *
     * @param inflater           Layout inflater for view
     * @param container          Parent layout
     * @param savedInstanceState Fragment saved state
     * @return Inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; later calls return the cached rootView with its toolbar,
        // adapter and state intact.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);
            swipeRefreshLayout = rootView.findViewById(R.id.pv);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            recyclerView = rootView.findViewById(R.id.bh);
            toolbar = rootView.findViewById(R.id.lN);

            // Turning off change animations keeps rows from cross-fading on every
            // notifyItemChanged, which binds and progress updates trigger often.
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            emptyContainer = rootView.findViewById(R.id.ma);

            popupAnchorView = rootView.findViewById(R.id.eO);
            countText = rootView.findViewById(R.id.oV);

            // The counter starts at zero selected.
            countText.setText("0 " + getString(R.string.fe));

            // Must run after recyclerView is found, since it attaches the layout manager and
            // adapter to it.
            setupLayoutManagers();

            // The sort popup lists the sort options; picking one runs it as an action on the
            // current selection and closes the popup.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                    getSortOptions());

            sortPopup = new ListPopupWindow(getActivity());
            sortPopup.setAdapter(adapter);
            // Fixed popup width in pixels.
            sortPopup.setWidth(600);

            sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onActionSelected(getSortOptions().get(position), selectedItems);
                    sortPopup.dismiss();
                }
            });

            // Applies the current mode again, which inflates the matching toolbar and looks up its
            // views; toolbar and rootView must be set first.
            setMode(getMode());
            return rootView;
        }

        return rootView;
    }


    private void setupLayoutManagers() {
        // Layout manager for grid format
        gridManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.q));
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the whole row, using the same integer that sets the grid's span
                // count; item rows take one cell.
                switch (adapter.getItemViewType(position)) {
                    case ItemAdapter.TYPE_HEADER:
                        return getResources().getInteger(R.integer.q);   // Number of columns
                    case ItemAdapter.TYPE_ITEM:
                        return 1;
                }

                return -1;
            }
        });

        // Layout manager for linear list format
        linearManager = new LinearLayoutManager(getActivity());

        layoutIcons.clear();
        if (gridEnabled || !linearEnabled) {
            layoutIcons.add(R.drawable.hm);
        }
        if (linearEnabled) {
            layoutIcons.add(R.drawable.hA);
        }

        layoutManagers.clear();

        if (gridEnabled || !linearEnabled) {
            layoutManagers.add(gridManager);
        }
        if (linearEnabled) {
            layoutManagers.add(linearManager);
        }

        layoutIds.clear();
        if (gridEnabled || !linearEnabled) {
            layoutIds.add(R.layout.db);
        }
        if (linearEnabled) {
            layoutIds.add(R.layout.dc);
        }

        // Clamps a stored index to the new list size: index 1 with a single layout becomes 0.
        layoutIndex = layoutIndex % layoutManagers.size();
        adapter = new ItemAdapter(layoutIds.get(layoutIndex));
        recyclerView.setLayoutManager(layoutManagers.get(layoutIndex));
        recyclerView.setAdapter(adapter);
        setupRecyclerView(recyclerView, null);
    }

    private void slideContainerUp() {
        // Animates the content container set through setContentContainer back to zero vertical
        // offset over 100 ms; does nothing when none is set.
        if (contentContainer == null) {
            return;
        }

        ObjectAnimator a = ObjectAnimator.ofFloat(contentContainer, View.TRANSLATION_Y,
                contentContainer.getTranslationY(), 0);
        a.setDuration(100);
        a.start();
    }

    @Override
    public void setContentContainer(ViewGroup contentContainer) {
        this.contentContainer = contentContainer;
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
    public Mode getMode() {
        return mode;
    }

    @Override
    public int getCategoryCount() {
        // Reports the depth of itemStack; values above 1 mean a group level is open.
        return itemStack.size();
    }

    @Override
    public ListController<T> getListController() {
        return listController;
    }

    @Override
    public void setListController(ListController<T> controller) {
        listController = controller;
    }

    @Override
    public void resetListController() {
        listController = this;
    }

    @Override
    public boolean isSelectButtonVisible() {
        return selectButtonVisible;
    }

    @Override
    public void setSelectButtonVisible(boolean visible) {
        selectButtonVisible = visible;
    }

    /**
     * Toggles the item list between single and multiple selection modes
     *
     * @return Mode
     */
    @Override
    public Mode toggleMode() {
        // Single switches to multiple, restore stays restore, and multiple goes back to single;
        // the new mode is returned.
        if (mode == Mode.SINGLE) {
            setMode(Mode.MULTIPLE);
        } else if (mode == Mode.RESTORE) {
            setMode(Mode.RESTORE);
        } else {
            setMode(Mode.SINGLE);
        }

        return mode;
    }

    @Override
    public void setMode(Mode mode) {

        // Rebuilds the toolbar for the new mode by clearing it, inflating that mode's layout and
        // looking up the views the show*Mode methods use; onCreateView must have run so toolbar
        // and rootView exist.
        this.mode = mode;

        // Any mode change drops the current selection.
        selectedItems.clear();

        if (this.mode == Mode.MULTIPLE) {
            toolbar.removeAllViews();

            // Pull-to-refresh is off in multiple and restore modes and is turned back on in single
            // mode.
            swipeRefreshLayout.setEnabled(false);
            View selectToolbar = LayoutInflater.from(getActivity()).inflate(R.layout.eA, null);
            toolbar.addView(selectToolbar);
            // Look the views up again because the toolbar content has changed
            sortOptionsBar = rootView.findViewById(R.id.ps);
            exitSelectionButton = rootView.findViewById(R.id.ch);
            selectAllIcon = rootView.findViewById(R.id.ct);

        } else if (this.mode == Mode.RESTORE) {
            toolbar.removeAllViews();

            swipeRefreshLayout.setEnabled(false);
            View img = LayoutInflater.from(getActivity()).inflate(R.layout.eB, null);
            toolbar.addView(img);
            selectAllIcon = rootView.findViewById(R.id.ct);
            filterButton = rootView.findViewById(R.id.pV);

            popup = null;

            titleText = rootView.findViewById(R.id.tZ);
            searchIcon = rootView.findViewById(R.id.oU);
            closeSearchIcon = rootView.findViewById(R.id.dw);
            searchInput = rootView.findViewById(R.id.oT);

        } else {
            toolbar.removeAllViews();

            View singleItemToolbar = LayoutInflater.from(getActivity()).inflate(R.layout.eC, null);
            toolbar.addView(singleItemToolbar);

            backButton = rootView.findViewById(R.id.ce);
            selectionButton = rootView.findViewById(R.id.ci);
            filterButton = rootView.findViewById(R.id.pV);

            popup = null;
            layoutIcon = rootView.findViewById(R.id.cn);
            sortLayout = rootView.findViewById(R.id.cu);
            indexLetter = rootView.findViewById(R.id.uA);

            titleText = rootView.findViewById(R.id.tZ);

            swipeRefreshLayout.setEnabled(true);

            if (listController.isFilterAvailable()) {
                filterButton.setVisibility(View.VISIBLE);
            } else {
                filterButton.setVisibility(View.GONE);
            }

            if (selectButtonVisible) {
                selectionButton.setVisibility(View.VISIBLE);
            } else {
                selectionButton.setVisibility(View.GONE);
            }
            // The back button is shown only while a group level is open.
            if (itemStack.size() > 1) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }

        }

        // Exceptions while refreshing item states are ignored, so notifyChanged below still runs.
        try {
            // change item's status to reflect the new mode
            for (ItemHolder<T> item : displayItems) {
                // Item state depends on the mode, so every displayed holder asks the controller
                // again.
                item.setState(listController.getItemState(item.getValue()));
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        // Rebuilds the toolbar contents for the new mode through refreshViews.
        notifyChanged();
    }

    /**
     * Displays list of categories for sorting
     */
    @Override
    public void showCategoryDialog() {
        // Lists category names in a dialog; picking one goes through selectCategory, which ignores
        // the index that is already active.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence[] items = new CharSequence[getCategoryItems().size()];

        for (int i = 0; i < getCategoryItems().size(); i++) {
            items[i] = getCategoryItems().get(i).getName();
        }

        builder.setTitle(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fO)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                selectCategory(index);
            }
        });
        builder.create().show();
    }

    /**
     * Opens dialog listing sort options
     */
    @Override
    public void selectSort(String title, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Sort items are cast to CharSequence, so the controller must return strings or other
        // character sequences; the caller's listener receives the chosen index.
        CharSequence[] items = new CharSequence[listController.getSortItems().size()];

        for (int i = 0; i < listController.getSortItems().size(); i++) {
            items[i] = (CharSequence) listController.getSortItems().get(i);
        }


        builder.setTitle(title).setItems(items, listener);
        builder.create().show();
    }

    /**
     * Selects item category by the given index
     *
     * @param index List category index
     */
    private void selectCategory(int index) {
        // Returns early for the active index, so choosing the same category again does not reload.
        if (getCategoryIndex() == index) {
            return;
        }

        // Saved so removeLastItemGroup can return to it.
        previousPosition = categoryIndex;

        categoryIndex = index;

        // The base class receives the chosen category before the items are reloaded for it.
        setCategory(getCategoryItems().get(categoryIndex));

        loadCategorizedItems();
        // Needs indexLetter, which only the single-mode toolbar provides.
        indexLetter.setText(getCategoryItems().get(categoryIndex).getName().substring(0, 1));
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void loadCategorizedItems() {

        // Load list items using item loader
        itemsLoader.load(displayItems, getCategoryItems().get(categoryIndex), new ItemsLoader.Callback() {

            @Override
            public void onLoaded(List list) {
                displayItems = list;

                // Needs an attached activity when the callback arrives.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                });

            }

            @Override
            public void onError(Exception ex) {

            }
        });
    }

    /**
     * Index value of current selected category
     *
     * @return 0-item count
     */
    @Override
    public int getCategoryIndex() {
        return categoryIndex;
    }

    /**
     * Selects all visible items in base item list
     */
    @Override
    public void selectAll() {
        // Rebuilds the selection from the rows now shown, so a search-narrowed list selects only
        // its matches.
        selectedItems.clear();
        for (ItemHolder<T> itemHolder : displayItems) {
            if (!selectedItems.contains(itemHolder)) {
                selectedItems.add(itemHolder);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Deselects all visible items in base item list
     */
    @Override
    public void deselectAll() {
        selectedItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateCountText() {

        if (selectedItems != null) {
            if (countText != null)
                countText.setText(selectedItems.size() + " " + getString(R.string.fe));

            refreshAdapter();

            // Applying the search filter again redraws the rows while keeping the current search.
            adapter.getFilter().filter(searchText);

        }
    }

    /**
     * Sets highlighted item to currently active view item
     *
     * @param position Item position in list
     */
    @Override
    public void setSelectionPosition(int position) {
        // Rebinds only the row at that adapter position.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void setItemsClickable(boolean clickable) {
        itemsClickable = clickable;
    }

    @Override
    public boolean isItemsClickable() {
        return itemsClickable;
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            if (getActivity() != null) {
                getActivity().isFinishing();
            }
        } else if (getActivity() != null) {
            getActivity().isFinishing();
        }
    }

    @Override
    public void setCustomTitle(String title) {
        customTitle = title;
    }

    @Override
    public String getCurrentSort() {
        return currentSort;
    }

    /**
     * Assigns header text for item list sorted as specified.
     *
     * @param sortName Sort category name
     */
    @Override
    public void setSortName(String sortName) {
        currentSort = sortName;
        // Needs the title view of the current toolbar; onSearchChanged then lets the subclass
        // react to the new sort.
        titleText.setText(currentSort);
        onSearchChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the grid needs work: its span count is read again from resources for the new
        // configuration, the list is hidden, the manager is reattached and
        // restoreListAfterLayoutChange shows the list again.
        if (gridEnabled && layoutIndex == 0) {
            gridManager.setSpanCount(getResources().getInteger(R.integer.q));
            recyclerView.setVisibility(View.INVISIBLE);
            recyclerView.setLayoutManager(gridManager);

            restoreListAfterLayoutChange();
        }
    }

    @Override
    protected void restoreListAfterLayoutChange() {
        // After 800 ms, rebinds the visible grid rows and shows the list again. With rows 4 to 11
        // visible, the range starts at 4 and covers 11 - 4 + 1 = 8 rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (adapter != null) {
                    int firstVisibleItem = gridManager.findFirstVisibleItemPosition();
                    int visibleItems = gridManager.findLastVisibleItemPosition() - firstVisibleItem + 1;
                    adapter.notifyItemRangeChanged(firstVisibleItem, visibleItems);
                }

                recyclerView.setVisibility(View.VISIBLE);
            }
        }, 800);
    }

    @Override
    protected boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setSearchText(String text) {
        // Stores the text as the current sort name, which the title shows in single and restore
        // mode, then refreshes the toolbar.
        currentSort = text;
        notifyChanged();
    }

    @Override
    public void setSearchVisible(boolean enabled) {
        searchEnabled = enabled;
        notifyChanged();
    }

    @Override
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
        notifyChanged();
    }

    public void setGroupEnabled(boolean enabled) {
        // Read by refreshViews for the select-all icon; nothing is refreshed here, so the change
        // shows at the next refresh.
        groupEnabled = enabled;
    }

    public void setPanelEnabled(boolean enable) {
        // Read when rows are bound, so it applies the next time rows are bound.
        panelEnabled = enable;
    }

    public void setCheckable(boolean enable) {
        // Read on each row tap in multiple or restore mode.
        checkable = enable;
    }

    @Override
    public boolean isSortEnabled() {
        return sortEnabled;
    }

    @Override
    public void setLinearEnabled(boolean enabled) {
        // The available layouts are built once in setupLayoutManagers, so this must be set before
        // onCreateView to change them; later changes only affect which manager scroll tracking
        // uses.
        linearEnabled = enabled;
        notifyChanged();
    }

    @Override
    public boolean isLinearEnabled() {
        return linearEnabled;
    }

    @Override
    public void setGridEnabled(boolean enabled) {
        gridEnabled = enabled;
        notifyChanged();
    }

    @Override
    public boolean isGridEnabled() {
        return gridEnabled;
    }

    @Override
    public void setFilterEnabled(boolean enabled) {
        // Read by the show*Mode methods, so it applies at the next refresh.
        filterEnabled = enabled;
    }

    @Override
    public boolean isFilterEnabled() {
        return filterEnabled;
    }


    @Override
    protected RecyclerView.Adapter getAdapterForBase() {
        return adapter;
    }


    public boolean handleBackPress() {
        // Returns true when the back press was handled: in multiple mode by leaving selection, in
        // single mode by closing a group level. Otherwise it returns false so the host handles it,
        // which is always the case in restore mode.
        if (mode == Mode.MULTIPLE && exitSelectionButton.isShown()) {
            exitSelectionButton.performClick();
            return true;
        }

        if (mode == Mode.SINGLE && backButton.isShown()) {
            backButton.performClick();
            return true;
        }

        return false;
    }

    /**
     * Removes the item from the selected data list.
     *
     * @param item Item to remove
     */
    @Override
    protected void removeItem(TypedItem item) {
        // Only changes selectedData; rows already displayed are not touched.
        selectedData.remove(item);
    }

    /**
     * Third text line of a row, read inside the TaskRunner task in bind before the views are
     * updated.
     */
    public abstract String getItemDetail(T item);

    /**
     * Must return a non-empty list: categoryIndex indexes it in refreshViews, selectCategory and
     * the loader call.
     */
    @Override
    public abstract List<CategoryItem<ItemHolder<T>>> getCategoryItems();

    /**
     * Returns header title for the given item, or null if the item is not a header.
     *
     * @param item Item on which to base title
     * @return Header title or null
     */
    public abstract String getHeaderTitle(T item);

    /**
     * Refreshes item list according to local needs
     */
    @Override
    public abstract void reloadItems();

    /**
     * Optional method for view to indicate to parent that its state
     * has changed or is need of further configuration
     */
    @Override
    public abstract void onItemsChanged();

    /**
     * Called after the sort name has changed
     */
    @Override
    public abstract void onSearchChanged();

    // Anchored Popup Window

    public class AnchoredPopup extends BasePopupWindow {
        /**
         * Animation choices: styles 1 to 4 each pick a fixed pair of window styles, one for
         * opening above the anchor and one for below.
         */
        protected final static int ANIM_STYLE_1 = 1;
        protected final static int ANIM_STYLE_2 = 2;
        protected final static int ANIM_STYLE_3 = 3;
        protected final static int ANIM_STYLE_4 = 4;
        protected final static int ANIM_STYLE_5 = 5;    // left, center or right by arrow position

        private ImageView downArrow;
        private ImageView upArrow;
        private TextView titleView;
        private ListView listView;
        private LinearLayout listContainer;
        private Button actionButton;


        private List<AudioBookInfo> options = new ArrayList<>();
        private boolean arrowVisible = false;                        // true to show up/down arrows
        private boolean autoDismiss = true;

        private boolean initialized = false;
        private View parentView;
        private Context context;
        private final LayoutInflater inflater;
        private final View contentView;
        private int animationMode;

        /**
         * Inflates the popup content from resId and picks animation style 1 when the fragment
         * reports no popup gravity, otherwise style 3.
         */
        public AnchoredPopup(final View parentView, final int resId) {
            super(parentView);

            initialized = true;

            this.parentView = parentView;
            this.context = parentView.getContext();

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(resId, null);

            setContentView(contentView);

            if (BaseListFragment.this.getPopupGravity() == Gravity.NO_GRAVITY) {
                animationMode = ANIM_STYLE_1;
            } else {
                animationMode = ANIM_STYLE_3;
            }
        }

        /**
         * @return View that serves as container for popup content
         */
        public View getContentView() {
            return contentView;
        }

        /**
         * Measures the popup content and shows it above or below the anchor view.
         */
        public void showPopup() {
            if (!initialized) {
                adjustListHeight();
            }
            preShow();

            final int[] location = new int[2];

            // The anchor's bounds in screen coordinates decide both the position and how much list
            // height fits.
            anchor.getLocationOnScreen(location);

            final Rect anchorRect = new Rect(location[0], location[1], location[0]
                    + anchor.getWidth(), location[1] + anchor.getHeight());

            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int rootHeight = contentView.getMeasuredHeight();
            int rootWidth = contentView.getMeasuredWidth();

            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();

            int xPos;
            int yPos;

            // automatically get X coord of popup (top left)
            if ((anchorRect.left + rootWidth) > screenWidth) {
                // Right-aligns with the anchor when the popup would pass the right screen edge:
                // anchor at 900, 100 wide, popup 300 on a 1080 screen gives 900 - (300 - 100) =
                // 700.
                xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            } else {
                if (anchor.getWidth() > rootWidth) {
                    // A popup narrower than the anchor is centered on it; otherwise it starts at
                    // the anchor's left edge.
                    xPos = anchorRect.centerX() - (rootWidth / 2);
                } else {
                    xPos = anchorRect.left;
                }
            }

            // Opens above when there is more space above the anchor than below it.
            boolean onTop = (anchorRect.top > (screenHeight - anchorRect.bottom)) ? true : false;

            if (onTop) {
                if (rootHeight > anchorRect.top) {
                    // Too tall to fit above: placed 15 px from the top, and the list is shortened
                    // to the space above minus one anchor height.
                    yPos = 15;
                    listView.getLayoutParams().height = anchorRect.top - anchor.getHeight();
                } else {
                    yPos = anchorRect.top - rootHeight;
                }
            } else {
                // Below the anchor: starts at its bottom edge, and the list is capped to the
                // height left on screen.
                yPos = anchorRect.bottom;

                if (rootHeight > (screenHeight - anchorRect.bottom)) {
                    listView.getLayoutParams().height = screenHeight - anchorRect.bottom;
                }
            }

            setArrowOffset((onTop) ? R.id.ay : R.id.az, anchorRect.centerX()
                    - xPos);

            applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

            // Only yPos is passed; horizontal placement comes from the fragment's popup gravity
            // with an x offset of 0.
            int gravity = BaseListFragment.this.getPopupGravity();

            // show the popup window
            window.showAtLocation(anchor, gravity, 0, yPos);
        }

        /**
         * Set arrow drawable offset
         *
         * @param whichArrow which arrow needs to be set
         * @param requestedX  the arrow x offset
         */
        private void setArrowOffset(int whichArrow, int requestedX) {
            View showArrow = (whichArrow == R.id.az) ? downArrow : upArrow;
            View hideArrow = (whichArrow == R.id.az) ? upArrow : downArrow;

            if (upArrow == null || downArrow == null) {
                return;
            }

            final int arrowWidth = downArrow.getMeasuredWidth();

            if (arrowVisible) {
                showArrow.setVisibility(View.VISIBLE);
            } else {
                showArrow.setVisibility(View.GONE);
            }

            ((ViewGroup.MarginLayoutParams) showArrow.getLayoutParams()).leftMargin = requestedX - arrowWidth / 2;

            hideArrow.setVisibility(View.GONE);
        }


        /**
         * Set animation style
         *
         * @param screenWidth    screen width
         * @param requestedX     distance from left edge
         * @param onTop          flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
         *                       and vice versa
         */
        private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
            // Picks a window animation from the pair for the current style, depending on whether
            // the popup opens above or below the anchor.
            switch (animationMode) {
                case ANIM_STYLE_1:
                    window.setAnimationStyle(onTop ? R.style.w : R.style.r);
                    break;
                case ANIM_STYLE_2:
                    window.setAnimationStyle(onTop ? R.style.y : R.style.t);
                    break;
                case ANIM_STYLE_3:
                    window.setAnimationStyle(onTop ? R.style.v : R.style.q);
                    break;
                case ANIM_STYLE_4:
                    window.setAnimationStyle(onTop ? R.style.x : R.style.s);
                    break;
                case ANIM_STYLE_5:
                    int arrowPos = requestedX - downArrow.getMeasuredWidth() / 2;

                    if (arrowPos <= screenWidth / 4) {
                        window.setAnimationStyle(onTop ? R.style.w : R.style.r);
                    } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
                        window.setAnimationStyle(onTop ? R.style.v : R.style.q);
                    } else {
                        window.setAnimationStyle(onTop ? R.style.y : R.style.t);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Sizes the list container to the space available above or below the anchor.
         */
        private void adjustListHeight() {
            final int[] location = new int[2];

            anchor.getLocationOnScreen(location);

            int positionRelativeToAnchor = location[1];
            int heightOfAnchor = anchor.getHeight();
            int screenHeight = DeviceUtils.dpToPx(context.getResources()
                    .getConfiguration().screenHeightDp, context);
            ViewGroup.LayoutParams params = listContainer.getLayoutParams();
            // Check where we are on the main window
            if (positionRelativeToAnchor > (screenHeight / 2)) {
                // in lower part of screen, so drop up from anchor's top
                params.height = (positionRelativeToAnchor + heightOfAnchor);
                params.height = (int) (params.height * 0.7); // 70% of total available up space
            } else {
                // in top part of screen, so drop down from anchor's bottom
                params.height = (screenHeight - (positionRelativeToAnchor + heightOfAnchor));
                params.height = (int) (params.height * 0.9); // 90% of total available down space
            }

            listContainer.setLayoutParams(params);
        }
    }

    /**
     * Adapter over displayItems: rows for which getHeaderTitle returns non-null become bold header
     * text, the others use the current row layout, and getFilter narrows displayItems from
     * baseItems by title.
     */
    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;
        private int itemLayoutId;

        public ItemAdapter(int layout) {
            itemLayoutId = layout;
            // Resets the search source to the current rows, so a new adapter starts unfiltered.
            baseItems = displayItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                // Anonymous holder: bind starts a background read of texts and flags into fields,
                // updateViews then applies them on the UI thread, and Glide loads the cover at the
                // same time.
                ItemHolderBase itemHolder = new ItemHolderBase(itemView) {
                    private ObLibraryImageView coverImage;
                    TextView titleView;
                    TextView subtitleView;
                    TextView detailView;
                    CheckBox checkBox;
                    View overlayView;
                    private ProgressBar progressBar;
                    int itemPosition;
                    ImageView iconView;
                    ImageButton moreButton;
                    String title = "";
                    String subtitle = "";
                    String detail = "";
                    int iconRes = -1;
                    int secondaryIconRes = -1;
                    boolean indicatorVisible = true;
                    boolean groupItem = false;

                    @Override
                    public void bind(int position) {
                        // A null value leaves the recycled row exactly as it was last drawn.
                        if (displayItems.get(position).getValue() == null) {
                            return;
                        }
                        // Clears the recycled cover before the new image arrives.
                        coverImage.setImageBitmap(null);
                        itemPosition = position;
                        if (displayItems.get(itemPosition).isDownloading()) {
                            progressBar.setVisibility(View.VISIBLE);
                            // A progress of 0 shows an indeterminate bar until real progress is
                            // reported.
                            if (displayItems.get(itemPosition).getProgress() == 0) {
                                progressBar.setIndeterminate(true);
                            } else {
                                progressBar.setIndeterminate(false);
                                progressBar.setMax(displayItems.get(itemPosition).getMax());
                                progressBar.setSecondaryProgress(displayItems.get(itemPosition).getSecondaryProgress());
                                progressBar.setProgress(displayItems.get(itemPosition).getProgress());
                            }
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // Item details are read in the background, then shown on the UI thread
                        new com.async.task.TaskRunner.Builder<com.bumptech.glide.BitmapRequestBuilder<String, Bitmap>>()
                                .setTask(new com.async.task.TaskRunner.Task<com.bumptech.glide.BitmapRequestBuilder<String, Bitmap>>() {
                                    @Override
                                    public com.bumptech.glide.BitmapRequestBuilder<String, Bitmap> call() {
                                        // Returns null: the task only fills the holder's fields,
                                        // and the callback then pushes them to the views.
                                        loadItemData();
                                        return null;
                                    }
                                })
                                .setCallback(new com.async.task.TaskRunner.ResultCallback<com.bumptech.glide.BitmapRequestBuilder<String, Bitmap>>() {
                                    @Override
                                    public void onResult(com.bumptech.glide.BitmapRequestBuilder<String, Bitmap> result) {
                                        showItemData();
                                    }
                                })
                                .build().execute();
                        // Glide loads the cover as a bitmap with a placeholder, an enter animation
                        // and source-level disk caching.
                        com.bumptech.glide.Glide.with(getContext()).load(getImageUrl(displayItems.get(itemPosition).getValue()))
                                .asBitmap().animate(R.anim.a).placeholder(R.drawable.hY).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(coverImage);
                    }

                    final void loadItemData() {
                        // Reads every value from the holder at itemPosition. An item counts as a
                        // group only on the top level, so a group inside an open group is treated
                        // as a plain item.
                        ItemHolder<T> holder = displayItems.get(itemPosition);
                        T item = holder.getValue();
                        title = getTitle(item);
                        subtitle = getSubtitle(item);
                        detail = getItemDetail(item);
                        iconRes = holder.getIcon();
                        indicatorVisible = hasIndicator(item);
                        groupItem = isGroup(item) && itemStack.size() <= 1;
                        secondaryIconRes = getSecondaryIcon(item);
                        coverImage.setIsSample(isSample(item));
                        coverImage.setIsComplete(isComplete(item));
                    }

                    final void showItemData() {
                        // Guards against the list shrinking while the task ran and against a
                        // finishing activity.
                        if (!displayItems.isEmpty() && itemPosition < displayItems.size() && displayItems.get(itemPosition) != null) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateViews();
                                    }
                                });
                            }
                        }
                    }

                    private void updateViews() {
                        // Applies the fetched values: icon and its background, then checkbox and
                        // overlay for the mode, tap handling and the more button.
                        titleView.setText(title);
                        subtitleView.setText(subtitle);
                        if (subtitle == null || subtitle.isEmpty()) {
                            subtitleView.setVisibility(View.GONE);
                        }
                        detailView.setText(detail);
                        if (displayItems.get(itemPosition).hasIcon()) {
                            if (iconRes != -1) {
                                // The primary icon wins over the secondary one; icons from the
                                // listed set of four drawables get one background and all others a
                                // different one.
                                if (iconRes != R.drawable.fh && iconRes != R.drawable.fi
                                        && iconRes != R.drawable.fj && iconRes != R.drawable.fk) {
                                    iconView.setBackgroundResource(R.drawable.cQ);
                                } else {
                                    iconView.setBackgroundResource(R.drawable.mE);
                                }
                                iconView.setImageResource(iconRes);
                                iconView.setVisibility(View.VISIBLE);
                            } else if (secondaryIconRes != -1) {
                                if (secondaryIconRes != R.drawable.fh && secondaryIconRes != R.drawable.fi
                                        && secondaryIconRes != R.drawable.fj && secondaryIconRes != R.drawable.fk) {
                                    iconView.setBackgroundResource(R.drawable.cQ);
                                } else {
                                    iconView.setBackgroundResource(R.drawable.mE);
                                }
                                iconView.setImageResource(secondaryIconRes);
                                iconView.setVisibility(View.VISIBLE);
                            } else {
                                iconView.setVisibility(View.GONE);
                            }
                        } else {
                            iconView.setVisibility(View.GONE);
                        }
                        // Single mode: checkbox hidden and overlay shown when hasIndicator is
                        // true. Multiple and restore: the checkbox keeps its space but is
                        // invisible, and the overlay marks rows that are not selected.
                        if (mode != Mode.MULTIPLE && mode != Mode.RESTORE) {
                            checkBox.setVisibility(View.GONE);
                            if (indicatorVisible) {
                                overlayView.setVisibility(View.VISIBLE);
                            } else {
                                overlayView.setVisibility(View.GONE);
                            }
                            moreButton.setVisibility(View.VISIBLE);
                        } else {
                            checkBox.setVisibility(View.INVISIBLE);
                            moreButton.setVisibility(View.GONE);
                            if (selectedItems.contains(displayItems.get(itemPosition))) {
                                checkBox.setChecked(true);
                                overlayView.setVisibility(View.GONE);
                            } else {
                                checkBox.setChecked(false);
                                overlayView.setVisibility(View.VISIBLE);
                            }
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!itemsClickable) {
                                    return;
                                }
                                // Single mode: a group opens as a new level, and other items go to
                                // onItemClicked.
                                if (mode == Mode.SINGLE) {
                                    if (groupItem) {
                                        // Pushes the adapter position, which restoreScrollPosition
                                        // scrolls back to when this level is closed.
                                        pushScrollPosition(itemPosition);
                                        selectedData = getGroupItems(displayItems.get(itemPosition).getValue());
                                        addItemGroup(selectedData);
                                    } else {
                                        onItemClicked(view, itemPosition, displayItems.get(itemPosition));
                                    }
                                } else {
                                    // Groups open in selection modes too, but without saving a
                                    // scroll position.
                                    if (groupItem) {
                                        selectedData = getGroupItems(displayItems.get(itemPosition).getValue());
                                        addItemGroup(selectedData);
                                        return;
                                    }
                                    // Checkable: tapping an unchecked row makes it the only
                                    // selected row, tapping a checked row removes it, and both
                                    // cases run the first sort option on the result.
                                    if (checkable) {
                                        if (checkBox.isChecked()) {
                                            checkBox.setChecked(false);
                                            selectedItems.remove(displayItems.get(itemPosition));
                                        } else {
                                            deselectAll();
                                            checkBox.setChecked(true);
                                            if (!selectedItems.contains(displayItems.get(itemPosition))) {
                                                selectedItems.remove(displayItems.get(itemPosition));
                                                selectedItems.add(displayItems.get(itemPosition));
                                            }
                                        }
                                        onActionSelected(getSortOptions().get(0), selectedItems);
                                    } else if (!checkBox.isChecked()) {
                                        checkBox.setChecked(true);
                                        if (!selectedItems.contains(displayItems.get(itemPosition))) {
                                            selectedItems.remove(displayItems.get(itemPosition));
                                            selectedItems.add(displayItems.get(itemPosition));
                                        }
                                        overlayView.setVisibility(View.GONE);
                                    } else {
                                        checkBox.setChecked(false);
                                        selectedItems.remove(displayItems.get(itemPosition));
                                        overlayView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        if (groupItem) {
                            moreButton.setVisibility(View.GONE);
                        } else {
                            moreButton.setVisibility(View.VISIBLE);
                            if (mode != Mode.MULTIPLE && mode != Mode.RESTORE) {
                                moreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final ItemHolder<T> item = displayItems.get(itemPosition);
                                        // The options popup receives the holder as a ContentEntry
                                        // along with the subclass's menu resource.
                                        new ItemOptionsPopup(getActivity(), view, (ContentEntry) item, getItemMenuRes())
                                                .show(new ItemOptionsPopup.OnOptionListener() {
                                                    @Override
                                                    public void onOpen() {
                                                        // Open reuses the row's own tap handling.
                                                        itemView.performClick();
                                                    }

                                                    @Override
                                                    public void onCalculateSize() {
                                                        // Size calculation needs the holder's value to be a
                                                        // TypedItem whose own value is a ContentFile; when
                                                        // it completes, the subclass is notified with the
                                                        // row position.
                                                        FileSizeCalculator.getInstance().calculate(
                                                                (ContentFile) ((TypedItem) item.getValue()).getValue(),
                                                                new ProgressCallback() {
                                                                    @Override
                                                                    public void onCompleted() {
                                                                        onItemSizeCalculated(itemPosition, displayItems.get(itemPosition));
                                                                    }

                                                                    @Override
                                                                    public void onStarted() {
                                                                    }

                                                                    @Override
                                                                    public void onFailed() {
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onEdit() {
                                                        editItem(itemPosition, displayItems.get(itemPosition));
                                                    }

                                                    @Override
                                                    public void onDelete() {
                                                        deleteItem(displayItems.get(itemPosition));
                                                    }
                                                });
                                    }
                                });
                            } else {
                                moreButton.setOnClickListener(null);
                            }
                        }
                        // The checkbox only shows state; taps are handled by the row.
                        checkBox.setClickable(false);
                        // Comes last so it overrides the more-button visibility set above.
                        if (!panelEnabled) {
                            moreButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void findViews(View view) {
                        titleView = view.findViewById(R.id.jy);
                        coverImage = view.findViewById(R.id.hJ);
                        subtitleView = view.findViewById(R.id.jt);
                        detailView = view.findViewById(R.id.tL);
                        checkBox = view.findViewById(R.id.js);
                        progressBar = view.findViewById(R.id.jv);
                        overlayView = view.findViewById(R.id.au);
                        iconView = view.findViewById(R.id.hR);
                        moreButton = view.findViewById(R.id.aa);
                    }
                };
                // Views are looked up once per holder, not on every bind.
                itemHolder.findViews(itemView);
                return itemHolder;
            }
            if (viewType == TYPE_HEADER) {
                // Header rows are a bold TextView with equal padding on all sides, built in code
                // without a layout file.
                TextView title = new TextView(getActivity());
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                int padding = (int) getResources().getDimension(R.dimen.Q);
                title.setPadding(padding, padding, padding, padding);
                return new HeaderHolder(title);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolderBase) {
                ((ItemHolderBase) holder).bind(position);
            } else if (holder instanceof HeaderHolder) {
                HeaderHolder header = (HeaderHolder) holder;
                // Header text is read again from getHeaderTitle on each bind, at a text size of 20
                // sp.
                header.titleView.setText(getHeaderTitle(displayItems.get(position).getValue()));
                header.titleView.setTextSize(20.0F);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // getHeaderTitle alone decides between header and item rows, so it must return the
            // same answer for an item every time it is asked.
            if (getHeaderTitle(displayItems.get(position).getValue()) != null) {
                return TYPE_HEADER;
            }

            return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @Override
        public Filter getFilter() {
            // Returns a new filter on each call. performFiltering runs on the filter's worker
            // thread and keeps rows whose title contains the lower-cased text: "ha" matches
            // "Harry" and "Alpha".
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<ItemHolder<T>> filtered = new ArrayList<>();

                    if (displayItems == null) {
                        baseItems = displayItems;
                    }

                    // An empty text matches every row of baseItems, which is how clearing the
                    // search brings back the whole level.
                    if (constraint != null) {
                        if (baseItems != null && baseItems.size() > 0) {
                            String loweredString = constraint.toString().toLowerCase();
                            for (ItemHolder<T> item : baseItems) {
                                if (getTitle(item.getValue()).toLowerCase().contains(loweredString)) {
                                    filtered.add(item);
                                }
                            }
                        }

                        results.values = filtered;
                    }

                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread and replaces displayItems with the matches; baseItems
                    // is not changed, so later searches still start from the full level.
                    displayItems = (List<ItemHolder<T>>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }
}
