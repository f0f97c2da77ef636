package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.async.task.TaskRunner;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnevex.lib.analytic.Tracker;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.ui.item.TypedItem.ItemType;
import melnevex.lib.ui.list.BaseListFragment;
import melnevex.lib.ui.list.CategoryItem;
import melnevex.lib.ui.list.SortOption;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;

/**
 * Base of the library screens (my library, the reading tab, the downloaded audio): the user's
 * library entries, each a TypedItem holding its UserLibraryInfo, shown on the list base. The items
 * are split into shelves (all, books, magazines, newspapers, audio, writers, Disney, courses and,
 * where the screen has them, the user's own shelves); the current shelf is the list's sort name.
 * The sort categories (title, date added, issue date) order the shelf; under the title sort the
 * issues of one magazine or book series show as one group entry. Subclasses load the items
 * (loadFromDatabase / syncAndLoad) and hand them to displayItems.
 */
public abstract class BaseLibraryFragment extends BaseListFragment<TypedItem> {

    protected static final String ALL_SHELF = "All";
    protected static final String BOOK_FILTER = "Books";
    protected static final String MAGAZINE_FILTER = "Magazines";
    protected static final String NEWSPAPER_FILTER = "Newspapers";
    protected static final String AUDIO_FILTER = "Audiobooks";
    protected static final String WRITER_FILTER = "Writers";
    protected static final String DISNEY_FILTER = "Disney";
    protected static final String SKILLLANE_FILTER = "Courses";

    protected static final String REMOVE_ACTION = "Remove";
    protected static final String COPY_ACTION = "Copy";
    protected static final String MOVE_ACTION = "Move";

    /**
     * The built-in shelves, in the order they are offered.
     */
    protected List<String> shelfNames = new ArrayList<>();

    protected List<TypedItem> allItems = new ArrayList<>();
    protected List<TypedItem> sortedItems = new ArrayList<>();
    protected List<TypedItem> items = new ArrayList<>();
    protected List<TypedItem> bookItems = new ArrayList<>();
    protected List<TypedItem> magazineItems = new ArrayList<>();
    protected List<TypedItem> newspaperItems = new ArrayList<>();
    protected List<TypedItem> audioItems = new ArrayList<>();
    protected List<TypedItem> writerItems = new ArrayList<>();
    protected List<TypedItem> disneyItems = new ArrayList<>();
    protected List<TypedItem> skillLaneItems = new ArrayList<>();

    /**
     * The groups (magazine code or book series name) of the library and their items.
     */
    protected Map<String, UserLibraryGroupItemInfo> libraryGroups = new HashMap<>();
    protected Map<String, List<TypedItem>> groupItemsMap = new HashMap<>();

    protected MessageDialogHelper messageDialog;
    protected TaskRunner loader;
    protected boolean syncing;
    protected boolean loadingInProgress;
    /**
     * How an item opens from the list: VIEW_MODE_READ opens it, VIEW_MODE_PERSISTENT keeps the
     * opening dialog up (not cancellable) until the reader shows.
     */
    protected int viewMode = VIEW_MODE_READ;
    protected static final int VIEW_MODE_READ = 0;
    protected static final int VIEW_MODE_PERSISTENT = 1;
    protected int selectedPosition = -1;
    protected ItemHolder<TypedItem> selectedHolder;

    private boolean databaseReady;
    private boolean refreshNeeded;
    private boolean librarySynced;
    private String currentShelf = ALL_SHELF;
    private List<UserMatchingLibraryInfo> matchingLibraryInfos = new ArrayList<>();
    private LibraryAnalytics analyticsLogger;
    protected ExecutorService loaderExecutor;

    protected BaseLibraryFragment() {
        super();
        initShelves();
    }

    public BaseLibraryFragment(Activity activity) {
        super(activity);
        initShelves();
    }

    private void initShelves() {
        shelfNames.add(ALL_SHELF);
        shelfNames.add(BOOK_FILTER);
        shelfNames.add(MAGAZINE_FILTER);
        shelfNames.add(NEWSPAPER_FILTER);
        shelfNames.add(AUDIO_FILTER);
        shelfNames.add(WRITER_FILTER);
        shelfNames.add(DISNEY_FILTER);
        shelfNames.add(SKILLLANE_FILTER);
    }

    // ---------------------------------------------------------------------------------------------
    // What the library screens answer
    // ---------------------------------------------------------------------------------------------

    /**
     * Loads the items from the local library database and shows them.
     */
    public abstract void loadFromDatabase();

    /**
     * Reads the entries on a background thread (one load at a time, the first task given builds
     * the runner) and shows them.
     */
    protected void loadEntries(TaskRunner.Task<List<TypedItem>> read) {
        setLoading(true);
        if (loader == null) {
            loader = new TaskRunner.Builder<List<TypedItem>>().setTask(read).setCallback(new TaskRunner.ResultCallback<List<TypedItem>>() {
                @Override
                public void onResult(List<TypedItem> result) {
                    resetLists();
                    allItems = result;
                    categorizeItems(allItems);
                    applySortedItems(allItems);
                    setDatabaseReady(true);
                    setLoading(false);
                    loadingInProgress = false;
                    displayItems(items);
                }
            }).build();
            loaderExecutor = Executors.newSingleThreadExecutor();
            loader.setExecutor(loaderExecutor);
        }
        loader.execute();
    }

    /**
     * Brings the local library up to date with the server, then shows it.
     */
    public abstract void syncAndLoad();

    /**
     * The view shown when the shelf has no items (null for none).
     */
    public abstract View createEmptyView(String shelfName);

    public String getItemSubtitle(TypedItem typedItem) {
        if (!(typedItem.getValue() instanceof UserLibraryInfo)) {
            return "";
        }
        UserLibraryInfo info = (UserLibraryInfo) typedItem.getValue();
        if (typedItem.getType() == ItemType.MAGAZINE || typedItem.getType() == ItemType.NEWSPAPER) {
            return info.getName();
        } else if (typedItem.getType() == ItemType.SKILLLANE) {
            return info.getInstructor();
        }
        return info.getAuthor();
    }

    /**
     * Whether the item belongs on the shelf: every item is on ALL_SHELF, the type shelves hold
     * their type.
     */
    public boolean matchesShelfFilter(TypedItem item, String shelf) {
        if (item == null || shelf == null) {
            return false;
        }
        return shelf.equals(ALL_SHELF) || shelf.equals(getTypeShelf(item.getType()));
    }

    public List<String> getShelfNames() {
        return new ArrayList<>(shelfNames);
    }

    /**
     * The shelves the selected items can be moved or copied to.
     */
    public List<String> getMoveTargets() {
        return new ArrayList<>();
    }

    /**
     * A tap on an item: audio plays, courses open their course, the rest open in the reader.
     */
    public void onItemClick(View view, int position, ItemHolder<TypedItem> holder) {
        selectedPosition = position;
        selectedHolder = holder;
        ItemType type = holder.getValue().getType();
        if (type == ItemType.AUDIO) {
            openAudio(holder, position);
        } else if (type == ItemType.SKILLLANE) {
            openSkillLane(holder);
        } else {
            openItem(view, holder, position, viewMode);
        }
    }

    /**
     * Runs one of getActions() on the selected items; false when the action was not handled.
     */
    public boolean handleAction(String action, List<ItemHolder<TypedItem>> selected) {
        return false;
    }

    /**
     * The actions offered for selected items.
     */
    public List<String> getActions() {
        return new ArrayList<>();
    }

    /**
     * The state icon of an item (a drawable), -1 for none.
     */
    public int getItemIcon(TypedItem item) {
        return -1;
    }

    /**
     * Whether shelf changes are pushed to and fetched from the server.
     */
    public boolean isSyncEnabled() {
        return false;
    }

    /**
     * The screens without shelves of the user's own have no shelf to add, rename or delete.
     */
    @Override
    public void onShelfAction(ShelfAction action, String oldShelf, String newShelf) {
    }

    /**
     * The item's "view in shop" action.
     */
    public abstract void onItemAction(int action, ItemHolder<TypedItem> holder);

    /**
     * Whether the item is shown dimmed, as one that cannot be read now (expired, no access).
     */
    public boolean isEditable(TypedItem typedItem) {
        return false;
    }

    /**
     * Whether opening the item needs a connection (it is streamed, not read from the device).
     */
    public boolean isDownloadRequired(TypedItem typedItem) {
        return false;
    }

    /**
     * The sort id the user chose last (0 when none).
     */
    public int getTotalCount() {
        return 0;
    }

    /**
     * The date line of an item under the current sort.
     */
    public String getDateText(TypedItem item) {
        return "";
    }

    /**
     * Loads the items of the named groups into libraryGroups and groupItemsMap.
     */
    protected void loadGroupItems(List<String> groupNames) {
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(),
                ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
        libraryGroups.putAll(databaseManager.getGroupUserLibraryInfos(groupNames, NetworkUtils.getSortMode(getContext()), false));
        for (UserLibraryGroupItemInfo groupItemInfo : libraryGroups.values()) {
            List<TypedItem> groupItems = new ArrayList<>();
            for (UserLibraryInfo info : groupItemInfo.getUserLibraryInfos()) {
                groupItems.add(toTypedItem(info));
            }
            groupItemsMap.put(groupItemInfo.getGroupName(), groupItems);
        }
    }

    /**
     * A refresh asked for (pull to refresh, the drawer's refresh): forceRefresh reloads the local
     * database, otherwise the library is synced with the server first.
     */
    public void onRefreshRequested(boolean forceRefresh) {
        if (forceRefresh) {
            setDatabaseReady(false);
            loadFromDatabase();
        } else {
            syncAndLoad();
        }
    }

    public void refreshLibrary(boolean forceRefresh) {
        onRefreshRequested(forceRefresh);
    }

    /**
     * Shows the items on the current shelf.
     */
    public void displayItems(final List<TypedItem> typedItems) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoaded(true);
                setItems(new ArrayList<TypedItem>(typedItems));
            }
        });
    }

    /**
     * Whether several items can be selected for the actions.
     */
    public boolean isSelectionEnabled() {
        return false;
    }

    public boolean isSelectable(TypedItem typedItem) {
        return typedItem != null && typedItem.getType() != ItemType.HEADER;
    }

    /**
     * Whether the issues of one magazine or book series show as one entry under the title sort.
     */
    public boolean isGroupingEnabled() {
        return false;
    }

    /**
     * How many item views the list keeps ready off screen.
     */
    public int getPageSize() {
        return 0;
    }

    // ---------------------------------------------------------------------------------------------
    // Life cycle
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CategoryItem<ItemHolder<TypedItem>>> categories = new ArrayList<>();
        categories.add(new CategoryItem<ItemHolder<TypedItem>>(titleLabel, SortOption.SORT_TITLE.getKey(), 0,
                new Comparator<ItemHolder<TypedItem>>() {
                    @Override
                    public int compare(ItemHolder<TypedItem> a, ItemHolder<TypedItem> b) {
                        return getTitle(a.getValue()).compareToIgnoreCase(getTitle(b.getValue()));
                    }
                }));
        categories.add(new CategoryItem<ItemHolder<TypedItem>>(addedLabel, SortOption.SORT_ADDED.getKey(), 1,
                new Comparator<ItemHolder<TypedItem>>() {
                    @Override
                    public int compare(ItemHolder<TypedItem> a, ItemHolder<TypedItem> b) {
                        return compareDates(purchaseDate(b.getValue()), purchaseDate(a.getValue()));
                    }
                }));
        categories.add(new CategoryItem<ItemHolder<TypedItem>>(dateLabel, SortOption.SORT_DATE.getKey(), 2,
                new Comparator<ItemHolder<TypedItem>>() {
                    @Override
                    public int compare(ItemHolder<TypedItem> a, ItemHolder<TypedItem> b) {
                        return compareDates(issueDate(b.getValue()), issueDate(a.getValue()));
                    }
                }));
        setSortCategories(categories);
        setSelectButtonVisible(isSelectionEnabled());
        setFilterEnabled(false);
        setPanelEnabled(getItemMenuRes() != 0);
    }

    /**
     * The first start loads the local database, then brings the library up to date with the
     * server unless it is known to be in sync.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!databaseReady && !loadingInProgress) {
            loadingInProgress = true;
            loadFromDatabase();
            if (!librarySynced) {
                syncAndLoad();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (loaderExecutor != null) {
            loaderExecutor.shutdown();
            loaderExecutor = null;
            loader = null;
        }
        super.onDestroy();
    }

    /**
     * The back press goes to the list first (leaves selection, goes up from a group).
     */
    public boolean onBackPressed() {
        return handleBackPress();
    }

    /**
     * Drops what the screen shows (the user signed out).
     */
    public void resetContent() {
        resetLists();
        libraryGroups.clear();
        groupItemsMap.clear();
        matchingLibraryInfos = new ArrayList<>();
        setDatabaseReady(false);
        setRefreshNeeded(false);
        setLibrarySynced(false);
        loadingInProgress = false;
        displayItems(new ArrayList<TypedItem>());
    }

    /**
     * The tab was opened for a content type (the library deep link's book, magazine or audio, or a
     * home target): the shelf of that type is shown.
     */
    public void setArgument(String argument) {
        if (argument == null || !isAdded()) {
            return;
        }
        if (argument.equals(getString(R.string.Z))) {
            selectShelf(BOOK_FILTER);
        } else if (argument.equals(getString(R.string.ev))) {
            selectShelf(MAGAZINE_FILTER);
        } else if (argument.equals(getString(R.string.M))) {
            selectShelf(AUDIO_FILTER);
        } else {
            reorganizeLibrary(argument);
        }
    }

    public void reorganizeLibrary(String target) {
        if (target == null || !isAdded()) {
            return;
        }
        if (target.equals(getString(R.string.home_target_book))) {
            selectShelf(BOOK_FILTER);
        } else if (target.equals(getString(R.string.home_target_magazine))) {
            selectShelf(MAGAZINE_FILTER);
        } else if (target.equals(getString(R.string.home_target_audio))) {
            selectShelf(AUDIO_FILTER);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Shelves
    // ---------------------------------------------------------------------------------------------

    public String getCurrentShelf() {
        return currentShelf;
    }

    /**
     * Makes the shelf the current one and shows its items.
     */
    public void selectShelf(String shelf) {
        if (shelf == null) {
            return;
        }
        currentShelf = shelf;
        if (rootView != null) {
            setSortName(shelf);
        } else {
            displayItems(items);
        }
    }

    public boolean isValidShelf(String shelf) {
        return shelf != null && getShelfNames().contains(shelf);
    }

    /**
     * Whether the shelf is one of the built-in ones (not a shelf of the user's).
     */
    public boolean isSpecialShelf(String shelf) {
        return shelf != null && shelfNames.contains(shelf);
    }

    /**
     * The user's own shelves (collections) and their issues, as last read from the database.
     */
    public List<UserMatchingLibraryInfo> getMatchingLibraryInfos() {
        return matchingLibraryInfos;
    }

    /**
     * Reads the user's shelves again from the database.
     */
    protected void refreshCache() {
        List<UserMatchingLibraryInfo> infos = OrmUserLibraryDatabaseManager.getInstance(getContext(),
                ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName()).getUserLibraryMatchingInfos();
        matchingLibraryInfos = infos != null ? infos : new ArrayList<UserMatchingLibraryInfo>();
    }

    /**
     * The shelves or their issues changed: they are read again and the shelf is shown anew.
     */
    protected void updateLibraryView() {
        if (getContext() == null) {
            return;
        }
        refreshCache();
        if (databaseReady) {
            displayItems(items);
        }
    }

    /**
     * Shows the items again, reloading the database first when it is no longer current.
     */
    protected void notifyDataChanged() {
        if (!databaseReady) {
            loadFromDatabase();
        } else {
            displayItems(items);
        }
    }

    /**
     * The shelf's title (its sort name, "All" at first) offers the shelves to choose from
     * (selectSort lists getSortItems, the shelf names); the toolbar is built anew with each mode.
     */
    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
        View title = rootView.findViewById(R.id.tZ);
        if (title != null) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSort(getCurrentShelf(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectShelf(getShelfNames().get(which));
                        }
                    });
                }
            });
        }
    }

    /**
     * Leaves the selection and shows the shelf again.
     */
    protected void refreshList() {
        if (rootView != null) {
            setMode(Mode.SINGLE);
        }
        notifyDataChanged();
    }

    /**
     * Shows the empty view of the current shelf.
     */
    protected void showEmptyState() {
        displayItems(new ArrayList<TypedItem>());
    }

    // ---------------------------------------------------------------------------------------------
    // Items
    // ---------------------------------------------------------------------------------------------

    public TypedItem toTypedItem(UserLibraryInfo info) {
        ItemType type;
        if (info.isWriterBookType()) {
            type = ItemType.WRITER;
        } else if (info.isDisney()) {
            type = ItemType.DISNEY;
        } else if (info.isAudioType()) {
            type = ItemType.AUDIO;
        } else if (info.isSkilllane()) {
            type = ItemType.SKILLLANE;
        } else if (info.isNewsPaperType()) {
            type = ItemType.NEWSPAPER;
        } else if (info.isMagazineType()) {
            type = ItemType.MAGAZINE;
        } else {
            type = ItemType.BOOK;
        }
        return new TypedItem<>(info, type);
    }

    protected List<TypedItem> toTypedItems(List<UserLibraryInfo> infos) {
        List<TypedItem> result = new ArrayList<>();
        if (infos != null) {
            for (UserLibraryInfo info : infos) {
                result.add(toTypedItem(info));
            }
        }
        return result;
    }

    /**
     * Whether the entry is shown inside a group (its group holds more than one issue).
     */
    public boolean isGroupedItem(UserLibraryInfo info) {
        UserLibraryGroupItemInfo group = libraryGroups.get(info.getGroupName());
        return info.canHaveGroup() && group != null && group.getIssuesCount() > 1;
    }

    /**
     * Whether the item waits in the download queue.
     */
    public boolean isQueued(TypedItem item) {
        if (!(item.getValue() instanceof UserLibraryInfo)) {
            return false;
        }
        DownloadQueueStatus status = ((UserLibraryInfo) item.getValue()).getDownloadQueueStatus();
        return status != null && status != DownloadQueueStatus.None;
    }

    protected void clearAllLists() {
        items = new ArrayList<>();
        bookItems = new ArrayList<>();
        magazineItems = new ArrayList<>();
        newspaperItems = new ArrayList<>();
        audioItems = new ArrayList<>();
        writerItems = new ArrayList<>();
        disneyItems = new ArrayList<>();
        skillLaneItems = new ArrayList<>();
    }

    protected void resetLists() {
        clearAllLists();
        allItems = new ArrayList<>();
        sortedItems = new ArrayList<>();
    }

    /**
     * Puts each item on the list of its type shelf.
     */
    protected void categorizeItems(List<TypedItem> typedItems) {
        for (TypedItem item : typedItems) {
            switch (item.getType()) {
                case BOOK:
                    bookItems.add(item);
                    break;
                case MAGAZINE:
                    magazineItems.add(item);
                    break;
                case NEWSPAPER:
                    newspaperItems.add(item);
                    break;
                case AUDIO:
                    audioItems.add(item);
                    break;
                case WRITER:
                    writerItems.add(item);
                    break;
                case DISNEY:
                    disneyItems.add(item);
                    break;
                case SKILLLANE:
                    skillLaneItems.add(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The ordered items become the list shown on the shelves of all items and the user's shelves;
     * the groups are read again for them.
     */
    protected void applySortedItems(List<TypedItem> sorted) {
        items = new ArrayList<>(sorted);
        if (isGroupingEnabled()) {
            rebuildGroups();
        }
    }

    /**
     * Reads the groups of the items held.
     */
    protected void rebuildGroups() {
        List<String> groupNames = new ArrayList<>();
        for (TypedItem item : new ArrayList<>(allItems)) {
            if (item.getValue() instanceof UserLibraryInfo) {
                UserLibraryInfo info = (UserLibraryInfo) item.getValue();
                if (info.canHaveGroup() && info.getGroupName() != null && !groupNames.contains(info.getGroupName())) {
                    groupNames.add(info.getGroupName());
                }
            }
        }
        libraryGroups.clear();
        groupItemsMap.clear();
        if (!groupNames.isEmpty()) {
            loadGroupItems(groupNames);
        }
    }

    /**
     * An entry changed in the database (read, removed, its format): the lists take the new entry,
     * or drop it when it was removed or is no longer available.
     */
    protected void updateLibraryItem(UserLibraryInfo info, boolean available, ActiveFormat format) {
        if (format != null && format != ActiveFormat.NONE) {
            info.setActiveFormat(format);
        }
        boolean drop = !available || info.isRemove();
        for (List<TypedItem> list : new List[]{allItems, sortedItems, items, bookItems, magazineItems, newspaperItems,
                audioItems, writerItems, disneyItems, skillLaneItems}) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object value = list.get(i).getValue();
                if (value instanceof UserLibraryInfo && ((UserLibraryInfo) value).getIssueCode().equals(info.getIssueCode())) {
                    if (drop) {
                        list.remove(i);
                    } else {
                        list.get(i).setValue(info);
                    }
                }
            }
        }
    }

    public int getSpanCount() {
        View view = rootView != null ? rootView.findViewById(R.id.bh) : null;
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) ((RecyclerView) view).getLayoutManager()).getSpanCount();
        }
        return 1;
    }

    // ---------------------------------------------------------------------------------------------
    // Opening
    // ---------------------------------------------------------------------------------------------

    /**
     * Opens a book, magazine or newspaper of the library in the reader.
     */
    protected void openItem(View view, ItemHolder<TypedItem> holder, int position, int mode) {
        if (!(holder.getValue().getValue() instanceof UserLibraryInfo) || getActivity() == null) {
            return;
        }
        UserLibraryInfo info = (UserLibraryInfo) holder.getValue().getValue();
        PurchaseDialog dialog = new PurchaseDialog(getActivity());
        dialog.setFromLibrary(true);
        dialog.setPersistent(mode == VIEW_MODE_PERSISTENT);
        dialog.openContent(getActivity(), info, info.isMatureContent());
    }

    /**
     * Plays an audiobook of the library (access check, then the player).
     */
    protected void openAudio(ItemHolder<TypedItem> holder, int position) {
        if (!(holder.getValue().getValue() instanceof UserLibraryInfo) || getActivity() == null) {
            return;
        }
        new AudioBuffetLauncher(getActivity()).checkAndOpen((UserLibraryInfo) holder.getValue().getValue(), false);
    }

    /**
     * Opens a course of the library.
     */
    protected void openSkillLane(ItemHolder<TypedItem> holder) {
        if (!(holder.getValue().getValue() instanceof UserLibraryInfo) || getActivity() == null) {
            return;
        }
        UserLibraryInfo info = (UserLibraryInfo) holder.getValue().getValue();
        new PurchaseDialog(getActivity()).showCourse(getActivity(), info, info.isMatureContent());
    }

    /**
     * Opens an expired course once the shop confirmed it is still offered.
     */
    protected void openSkillLaneCourse(ItemHolder<TypedItem> holder) {
        openSkillLane(holder);
    }

    /**
     * Lets the user pick a shelf of getMoveTargets() for the move or copy action.
     */
    protected void showActionDialog(String action, DialogInterface.OnClickListener listener) {
        List<String> targets = getMoveTargets();
        if (targets.isEmpty()) {
            Toast.makeText(getActivity(), R.string.shelf_message, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(action)
                .setItems(targets.toArray(new CharSequence[0]), listener)
                .create()
                .show();
    }

    // ---------------------------------------------------------------------------------------------
    // State flags
    // ---------------------------------------------------------------------------------------------

    /**
     * Whether the lists hold what the database holds now.
     */
    protected void setDatabaseReady(boolean ready) {
        databaseReady = ready;
    }

    /**
     * Set once the local library was refreshed from the server (no server load is needed then).
     */
    protected void setRefreshNeeded(boolean refreshed) {
        refreshNeeded = refreshed;
    }

    /**
     * Whether the local changes (removals) reached the server.
     */
    protected void setLibrarySynced(boolean synced) {
        librarySynced = synced;
    }

    /**
     * Whether the local library is already up to date with the server's (so no server load runs).
     */
    protected boolean hasCachedLibrary() {
        return refreshNeeded;
    }

    // ---------------------------------------------------------------------------------------------
    // Analytics
    // ---------------------------------------------------------------------------------------------

    public LibraryAnalytics getAnalyticsLogger() {
        if (analyticsLogger == null) {
            analyticsLogger = new LibraryAnalytics();
        }
        return analyticsLogger;
    }

    /**
     * The library's screen and item events, sent through the screen's tracker.
     */
    public class LibraryAnalytics {

        public void sendScreen(String screenName) {
            getTracker().trackScreen(screenName);
        }

        /**
         * An item left the library.
         */
        public void sendLibraryEvent(String name, String category, String itemId, String feature, String episodeId) {
            getTracker().sendEvent(Tracker.CATEGORY_CONTENT, "library-remove", name, feature, category + "/" + itemId + "/" + episodeId);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The list base, answered in library terms
    // ---------------------------------------------------------------------------------------------

    private String getTypeShelf(ItemType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BOOK:
                return BOOK_FILTER;
            case MAGAZINE:
                return MAGAZINE_FILTER;
            case NEWSPAPER:
                return NEWSPAPER_FILTER;
            case AUDIO:
                return AUDIO_FILTER;
            case WRITER:
                return WRITER_FILTER;
            case DISNEY:
                return DISNEY_FILTER;
            case SKILLLANE:
                return SKILLLANE_FILTER;
            default:
                return null;
        }
    }

    private static String purchaseDate(TypedItem item) {
        return item.getValue() instanceof UserLibraryInfo ? ((UserLibraryInfo) item.getValue()).getPurchaseDate() : null;
    }

    private static String issueDate(TypedItem item) {
        return item.getValue() instanceof UserLibraryInfo ? ((UserLibraryInfo) item.getValue()).getIssueDate() : null;
    }

    /**
     * The dates are ISO-8601 texts, so they order as strings; a missing date sorts last.
     */
    private static int compareDates(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    @Override
    public List<CategoryItem<ItemHolder<TypedItem>>> getCategoryItems() {
        return getSortCategories();
    }

    @Override
    public void setCategory(CategoryItem<ItemHolder<TypedItem>> category) {
        int index = getSortCategories().indexOf(category);
        if (index >= 0) {
            selectSortCategory(index);
        }
    }

    @Override
    public void reload(boolean force) {
        onRefreshRequested(force);
    }

    @Override
    public void onItemsChanged() {
        notifyDataChanged();
    }

    /**
     * The sort name is the shelf: the shelf changed.
     */
    @Override
    public void onSearchChanged() {
        displayItems(items);
    }

    @Override
    public List<String> getSortNames() {
        List<String> names = getShelfNames();
        names.remove(currentShelf);
        names.add(0, currentShelf);
        return names;
    }

    @Override
    public List<?> getSortItems() {
        return getShelfNames();
    }

    @Override
    public List<String> getSortOptions() {
        return getActions();
    }

    @Override
    public boolean matchesSort(TypedItem item, String sortName) {
        return matchesShelfFilter(item, sortName);
    }

    @Override
    public boolean isFilterAvailable() {
        return false;
    }

    @Override
    public int getPopupGravity() {
        return 0;
    }

    @Override
    public int getItemState(TypedItem item) {
        return getItemIcon(item);
    }

    @Override
    public String getTitle(TypedItem item) {
        if (item.getValue() instanceof UserLibraryInfo) {
            String title = ((UserLibraryInfo) item.getValue()).getTitle();
            return title != null ? title : "";
        }
        return item.getValue() != null ? item.getValue().toString() : "";
    }

    @Override
    public String getSubtitle(TypedItem item) {
        return getItemSubtitle(item);
    }

    @Override
    public String getImageUrl(TypedItem item) {
        return item.getValue() instanceof UserLibraryInfo ? ((UserLibraryInfo) item.getValue()).getCoverUrl() : null;
    }

    @Override
    public int getSecondaryIcon(TypedItem item) {
        return -1;
    }

    @Override
    public boolean hasIndicator(TypedItem item) {
        return isEditable(item);
    }

    @Override
    public boolean isGroup(TypedItem item) {
        if (!isGroupingEnabled() || !(item.getValue() instanceof UserLibraryInfo) || getSortCategories().isEmpty()) {
            return false;
        }
        boolean sortedByTitle = getSortCategories().get(getSelectedSortIndex()).getSortName().equals(SortOption.SORT_TITLE.getKey());
        return sortedByTitle && isGroupedItem((UserLibraryInfo) item.getValue());
    }

    @Override
    public List<TypedItem> getGroupItems(TypedItem item) {
        List<TypedItem> groupItems = null;
        if (item.getValue() instanceof UserLibraryInfo) {
            groupItems = groupItemsMap.get(((UserLibraryInfo) item.getValue()).getGroupName());
        }
        return groupItems != null ? groupItems : Collections.singletonList(item);
    }

    @Override
    public boolean isSample(TypedItem item) {
        return item.getValue() instanceof UserLibraryInfo && ((UserLibraryInfo) item.getValue()).isSample();
    }

    @Override
    public boolean isComplete(TypedItem item) {
        return item.getValue() instanceof UserLibraryInfo && ((UserLibraryInfo) item.getValue()).isComplete();
    }

    /**
     * No options menu by default (the panel shows only with one, see onCreate).
     */
    @Override
    public int getItemMenuRes() {
        return 0;
    }

    @Override
    public View getEmptyView(String sortName) {
        return createEmptyView(sortName);
    }

    @Override
    public void setupRecyclerView(ObservableRecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener) {
        if (getPageSize() > 0) {
            recyclerView.setItemViewCacheSize(getPageSize());
        }
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * A streamed item does not open offline.
     */
    @Override
    public void onItemClicked(View view, int position, ItemHolder<TypedItem> item) {
        if (isDownloadRequired(item.getValue()) && !StorageManager.isNetworkAvailable(getActivity(), true)) {
            Toast.makeText(getActivity(), R.string.no_internet_message, Toast.LENGTH_SHORT).show();
            return;
        }
        onItemClick(view, position, item);
    }

    @Override
    public void onActionSelected(String action, List<ItemHolder<TypedItem>> selected) {
        List<ItemHolder<TypedItem>> selectable = new ArrayList<>();
        for (ItemHolder<TypedItem> holder : selected) {
            if (isSelectable(holder.getValue())) {
                selectable.add(holder);
            }
        }
        handleAction(action, selectable);
    }

    @Override
    public void onItemSizeCalculated(int position, ItemHolder<TypedItem> item) {
        refreshAdapter();
    }

    @Override
    public void editItem(int position, ItemHolder<TypedItem> item) {
        onItemAction(position, item);
    }

    @Override
    public void deleteItem(ItemHolder<TypedItem> item) {
        handleAction(REMOVE_ACTION, Collections.singletonList(item));
    }

    @Override
    public String getItemDetail(TypedItem item) {
        return getDateText(item);
    }

    @Override
    public String getHeaderTitle(TypedItem item) {
        return item.getType() == ItemType.HEADER && item.getValue() != null ? item.getValue().toString() : null;
    }
}
