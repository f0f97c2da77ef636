/*
 * Shows the signed-in user's library as shelves and keeps it in step with the server. The shelves
 * are built-in per-type shelves (book, magazine, newspaper, audio, writer, Disney, SkillLane) and
 * user shelves stored as matching-library records in the local ORM database. syncAndLoad first
 * tries to push unsynced library records. When nothing is pushed, it refreshes LibraryCache from
 * the server and fetches shelf collections; the refresh callback then reloads the database on a
 * background TaskRunner, which sorts, categorises and displays the items. Remove, move, copy and
 * shelf edits change the local database, mark records as needing upload, then push them through
 * syncShelvesIfNeeded and pushUnsyncedLibrary. Most shared state (item lists, groups, the syncing
 * flag, the message dialog) is inherited from BaseLibraryFragment and changed by several of these
 * paths.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.async.task.TaskRunner;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheManager;
import melnevex.lib.DeviceUtils;
import melnevex.lib.ListSorter;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.api.model.ActionResponse;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.list.CategoryItem;
import melnevex.lib.ui.list.SelectableFragment;
import melnevex.lib.ui.list.SelectableFragment.ShelfAction;
import melnevex.lib.ui.list.SortOption;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.ui.item.TypedItem.ItemType;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.audio.AudioChapterHelper;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.custom.SnackbarUtils;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.myshelf.EmptyLibrary;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.GroupCacheHelper;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.ValueHolder;

public class AllMyLibraryFragment extends BaseLibraryFragment {

    private static final String TAG = "AllMyLibraryFragment";

    /**
     * Service observer for this fragment. onStart attaches it and hands it to LibraryCache as its
     * buffet service, and onStop releases it, so LibraryCache holds a live observer only between
     * those two calls.
     */
    private ServiceObserveManager buffetLifecycle = new ServiceObserveManager();
    /**
     * Replaced with a fresh holder each time the remove dialog is confirmed.
     */
    private ValueHolder<Boolean> pendingResult;

    /**
     * Key in the activity's private preferences. A missing key reads as true, so the restore intro
     * keeps showing until saveRestoreIntroFlag(false) has run once.
     */
    private final String restoreIntroKey = "isShowIntroduceRestore";

    /**
     * Snackbar shown while the server refresh runs and dismissed by syncCallback. It stays null
     * when SnackbarUtils returns nothing or throws, so every use is null-checked.
     */
    private Snackbar loadingSnackbar;

    /**
     * Screen-view hit parameters built once per fragment with custom dimension 13 set to "cloud".
     * trackScreen resends the same map on every start.
     */
    private Map<String, String> analyticsParams = ((com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder) new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
            .setCustomDimension(13, "cloud")).build();

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment after a
     * configuration change or process death.
     */
    public AllMyLibraryFragment() {
    }

    /**
     * Passes the host activity to the base class for callers that build the fragment directly.
     */
    public AllMyLibraryFragment(Activity parent) {
        super(parent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters here: the observer is attached and registered with LibraryCache before
     * super.onStart, so any library work the base class starts can already reach it. The view is
     * refreshed and analytics are sent only after the base class has started.
     */
    @Override
    public void onStart() {
        buffetLifecycle.attach(getActivity());
        LibraryCache.setBuffetService(buffetLifecycle);
        ((FragmentTabs) getActivity()).setMaintenanceMode(true);
        super.onStart();
        updateLibraryView();
        getAnalyticsLogger().sendScreen("Screen - My Shelf");
        trackScreen(getScreenName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Mirrors onStart: the observer is released and maintenance mode is switched off before the
     * base class stops.
     */
    @Override
    public void onStop() {
        buffetLifecycle.release();
        ((FragmentTabs) getActivity()).setMaintenanceMode(false);
        super.onStop();
    }

    /**
     * Sends the screen view to the application's app tracker. The name set on the tracker comes
     * from getScreenName(), which is also the value onStart passes in, so both give "library".
     */
    private void trackScreen(String screenName) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(analyticsParams);
    }

    /**
     * Marks the fragment as loading and the database as not ready, then runs loadTask through the
     * lazily built loader. loadCallback clears both flags once the task has finished.
     */
    @Override
    public void loadFromDatabase() {
        setLoading(true);
        setDatabaseReady(false);
        Logger.log("ice.sort", "Load database");
        getLoader().execute();
    }

    /**
     * trySyncLibrary returns true only when a library push was actually sent. That push's
     * callbacks call reloadItems, which comes back here, so this branch only marks everything
     * loaded. On false (offline, a push already running, or nothing unsynced) it starts the server
     * refresh and the collection fetch. For example, after a successful push every record is
     * unmarked, so the next pass finds nothing unsynced and goes on to load from the server.
     */
    @Override
    public void syncAndLoad() {
        if (!trySyncLibrary()) {
            setLoading(true);
            loadLibraryFromServer();
            fetchMatchingLibrary();
        } else {
            LibraryCache.setAllLoaded();
            setLoading(false);
        }
    }

    /**
     * Clears the ready and refresh flags before calling syncAndLoad, so the base class treats the
     * current lists as stale until a new load finishes.
     */
    public void reloadItems() {
        setDatabaseReady(false);
        setRefreshNeeded(false);
        syncAndLoad();
    }

    /**
     * Built on first use and then reused. Each database load goes through the same single-thread
     * executor, so loads submitted one after another run one at a time instead of overlapping.
     */
    private TaskRunner getLoader() {
        if (loader == null) {
            loader = new TaskRunner.Builder<Void>().setTask(loadTask).setCallback(loadCallback).build();
            loaderExecutor = Executors.newSingleThreadExecutor();
            loader.setExecutor(loaderExecutor);
        }
        return loader;
    }

    /**
     * Task for executing loading database.
     */
    private TaskRunner.Task<Void> loadTask = new TaskRunner.Task<Void>() {
        @Override
        public Void call() {
            resetLists();
            allItems = new ArrayList<>(toTypedItems(LibraryCache.getAllUserLibraryInfos(MelnevexConfig.getInstance().getContext(), false)));
            // Only the title sort reorders the items. Any other sort keeps the order LibraryCache
            // returned. For example, if the selected category's sort name equals
            // SortOption.SORT_TITLE's string, ListSorter.sortByTitle is applied to a copy of
            // allItems.
            if (getSortCategories().get(getSelectedSortIndex()).getSortName().equals(SortOption.SORT_TITLE.toString())) {
                sortedItems = ListSorter.sortByTitle(new ArrayList<TypedItem>(allItems));
            } else {
                sortedItems = new ArrayList<>(allItems);
            }
            categorizeItems(allItems);
            applySortedItems(sortedItems);
            return null;
        }
    };

    /**
     * Handles result of the database loading task.
     */
    private TaskRunner.ResultCallback<Void> loadCallback = new TaskRunner.ResultCallback<Void>() {
        @Override
        public void onResult(Void aVoid) {
            setDatabaseReady(true);
            if (!StorageManager.isNetworkAvailable(MelnevexConfig.getInstance().getContext(), true)) {
                LibraryCache.setAllLoaded();
            }
            setLoading(false);
            loadingInProgress = false;
            // Empty state is chosen only when a cached library exists. With no cache and no items,
            // displayItems still runs, so a server load can fill the list later.
            if (items.isEmpty() && hasCachedLibrary()) {
                showEmptyState();
            } else {
                Logger.log("ice.sort", "mResultTaskGetLibraryDb set Dataset");
                displayItems(AllMyLibraryFragment.this.items);
            }
        }
    };

    /**
     * Show dialog of how to restore item.
     */
    private void showRestoreDialog() {
        Resources res = getActivity().getResources();
        if (StorageManager.simpleRestoreMessage) {
            FragmentTabListener.getInstance().getListener().showMessageWithAction(res.getString(R.string.restore_help_message_short), "");
        } else {
            FragmentTabListener.getInstance().getListener().showMessageWithAction(res.getString(R.string.restore_help_message), res.getString(R.string.restore_help_action));
        }
    }

    /**
     * Returns null while a load is in progress, when the activity is missing or finishing, or when
     * no shelf is selected. Otherwise it ends the loading indicator and builds an EmptyLibrary for
     * the shelf's content type. Every branch wires the same listener: update reloads items,
     * restore shows the restore help, and shop shows the restore-purchases message.
     */
    @Override
    public View createEmptyView(String shelfName) {
        if (loadingInProgress || getActivity() == null || getActivity().isFinishing() || getCurrentShelf() == null) {
            return null;
        }
        // Loading is switched off here because an empty view only appears once loading is over.
        setLoading(false);
        EmptyLibrary view;
        if (getCurrentShelf().equals(MAGAZINE_FILTER)) {
            view = new EmptyLibrary(getActivity(), ContentType.MAGAZINE.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
                @Override
                public void onUpdateClick() {
                    reloadItems();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreDialog();
                }

                @Override
                public void onShopClick() {
                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                }
            });
            view.setRestoreButtonVisibility(View.VISIBLE);
        } else if (getCurrentShelf().equals(NEWSPAPER_FILTER)) {
            view = new EmptyLibrary(getActivity(), ContentType.NEWSPAPER.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
                @Override
                public void onUpdateClick() {
                    reloadItems();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreDialog();
                }

                @Override
                public void onShopClick() {
                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                }
            });
            view.setRestoreButtonVisibility(View.VISIBLE);
        } else if (getCurrentShelf().equals(AUDIO_FILTER)) {
            view = new EmptyLibrary(getActivity(), ContentType.AUDIO.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
                @Override
                public void onUpdateClick() {
                    reloadItems();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreDialog();
                }

                @Override
                public void onShopClick() {
                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                }
            });
            view.setRestoreButtonVisibility(View.VISIBLE);
        } else if (getCurrentShelf().equals(DISNEY_FILTER)) {
            view = new EmptyLibrary(getActivity(), ContentType.DISNEYBOOK.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
                @Override
                public void onUpdateClick() {
                    reloadItems();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreDialog();
                }

                @Override
                public void onShopClick() {
                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                }
            });
            view.setRestoreButtonVisibility(View.VISIBLE);
        } else if (getCurrentShelf().equals(SKILLLANE_FILTER)) {
            view = new EmptyLibrary(getActivity(), ContentType.SKILLLANE.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
                @Override
                public void onUpdateClick() {
                    reloadItems();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreDialog();
                }

                @Override
                public void onShopClick() {
                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                }
            });
            view.setRestoreButtonVisibility(View.VISIBLE);
        } else {
            view = new EmptyLibrary(getActivity(), ContentType.BOOK.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
                @Override
                public void onUpdateClick() {
                    reloadItems();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreDialog();
                }

                @Override
                public void onShopClick() {
                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                }
            });
            view.setRestoreButtonVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The subtitle depends on item type and the selected sort. Book-like types show the author,
     * SkillLane shows the instructor, magazine and newspaper show the name, and other types show
     * an empty string. Under title sort, groupable items instead show their name in grid mode
     * (span count above 1), or an issue count in list mode when their group is loaded.
     */
    @Override
    public String getItemSubtitle(TypedItem typedItem) {
        String sortBy = getSortCategories().get(getSelectedSortIndex()).getSortName();
        // Every item shown here must carry a UserLibraryInfo, or this cast throws.
        UserLibraryInfo info = (UserLibraryInfo) typedItem.getValue();
        if (typedItem.getType() == TypedItem.ItemType.BOOK || typedItem.getType() == TypedItem.ItemType.DISNEY || typedItem.getType() == TypedItem.ItemType.AUDIO || typedItem.getType() == TypedItem.ItemType.WRITER) {
            if (sortBy.equalsIgnoreCase(SortOption.SORT_TITLE.toString()) && info.canHaveGroup()) {
                if (getSpanCount() > 1) {
                    return info.getName();
                } else if (libraryGroups != null && libraryGroups.get(info.getBookSeriesName()) != null) {
                    // On built-in shelves the count is the group's own issue count. On user
                    // shelves it counts each (collection detail, stored issue) pair with the same
                    // issue code across every shelf's collections, not only the current shelf. For
                    // example, a group of 3 stored issues where 2 appear in collections gives "2 "
                    // plus the plural label.
                    int issues = 0;
                    if (isSpecialShelf(getCurrentShelf())) {
                        issues = libraryGroups.get(info.getBookSeriesName()).getIssuesCount();
                    } else {
                        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingLibraryInfos()) {
                            for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                for (UserLibraryInfo storedInfo : libraryGroups.get(info.getBookSeriesName()).getUserLibraryInfos()) {
                                    if (storedInfo.getIssueCode().equals(detailInfo.getIssueCode())) {
                                        issues++;
                                    }
                                }
                            }
                        }
                    }
                    // One issue takes the singular label. Zero or two or more take the plural
                    // label.
                    return issues + " " + (issues == 1 ?
                            MelnevexConfig.getInstance().getContext().getResources().getString(R.string.issue_count_single) :
                            MelnevexConfig.getInstance().getContext().getResources().getString(R.string.issue_count_multiple));
                }
            }
            return info.getAuthor();
        } else if (typedItem.getType() == TypedItem.ItemType.SKILLLANE) {
            // SkillLane items are never grouped, so no sort changes their subtitle.
            return info.getInstructor();
        } else if (typedItem.getType() == TypedItem.ItemType.MAGAZINE || typedItem.getType() == TypedItem.ItemType.NEWSPAPER) {
            if (sortBy.equalsIgnoreCase(SortOption.SORT_TITLE.toString()) && info.canHaveGroup()) {
                if (getSpanCount() > 1) {
                    return info.getName();
                } else if (libraryGroups != null && libraryGroups.get(info.getMagazineCode()) != null) {
                    int issues = 0;
                    if (isSpecialShelf(getCurrentShelf())) {
                        issues = libraryGroups.get(info.getMagazineCode()).getIssuesCount();
                    } else {
                        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingLibraryInfos()) {
                            // Unlike the book branch, only collections whose shelf name equals the
                            // current shelf are counted here.
                            if (getCurrentShelf().equals(matchingLibraryInfo.getShelfName())) {
                                for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                    for (UserLibraryInfo storedInfo : libraryGroups.get(info.getMagazineCode()).getUserLibraryInfos()) {
                                        if (detailInfo.getIssueCode().equals(storedInfo.getIssueCode())) {
                                            issues++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return issues + " " + (issues == 1 ?
                            MelnevexConfig.getInstance().getContext().getResources().getString(R.string.issue_count_single) :
                            MelnevexConfig.getInstance().getContext().getResources().getString(R.string.issue_count_multiple));
                }
            }
            // Magazines and newspapers fall back to the issue name when no group count applies,
            // because they carry no author.
            return info.getName();
        } else {
            // Any type not listed above gets no subtitle.
            return "";
        }
    }

    /**
     * Checks whether the item should belong to the shelf.
     */
    @Override
    public boolean matchesShelfFilter(TypedItem item, String shelf) {
        if (item == null || item.getType() == null || shelf == null) {
            return false;
        }
        if (shelf.equals(ALL_SHELF)) {
            return true;
        } else if (TextUtils.equals(shelf, WRITER_FILTER) && item.getType() == TypedItem.ItemType.WRITER) {
            return true;
        } else if (TextUtils.equals(shelf, BOOK_FILTER) && item.getType() == TypedItem.ItemType.BOOK) {
            return true;
        } else if (TextUtils.equals(shelf, MAGAZINE_FILTER) && item.getType() == TypedItem.ItemType.MAGAZINE) {
            return true;
        } else if (TextUtils.equals(shelf, NEWSPAPER_FILTER) && item.getType() == TypedItem.ItemType.NEWSPAPER) {
            return true;
        } else if (TextUtils.equals(shelf, AUDIO_FILTER) && item.getType() == TypedItem.ItemType.AUDIO) {
            return true;
        } else if (TextUtils.equals(shelf, DISNEY_FILTER) && item.getType() == TypedItem.ItemType.DISNEY) {
            return true;
        } else if (TextUtils.equals(shelf, SKILLLANE_FILTER) && item.getType() == TypedItem.ItemType.SKILLLANE) {
            return true;
        }
        // User-shelf membership is found by issue code. The item matches when a collection named
        // like the shelf (collection type other than 1) holds a detail with the same issue code
        // and collection name, and that detail is not pending server deletion. Items being removed
        // from a shelf therefore disappear before the server confirms.
        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingLibraryInfos()) {
            if (matchingLibraryInfo.getCollectionType() != 1 && matchingLibraryInfo.getShelfName() != null) {
                // Cast happens only after the built-in checks, so reaching this point also
                // requires a UserLibraryInfo value.
                UserLibraryInfo info = (UserLibraryInfo) item.getValue();
                if (shelf.equals(matchingLibraryInfo.getShelfName())) {
                    for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                        if (detailInfo.getIssueCode().equals(info.getIssueCode()) &&
                                shelf.equals(detailInfo.getCollectionName()) && detailInfo.getStatus() != UserMatchingLibraryInfo.Status.MustDeleteToServer) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Built-in shelf names come first, in their own order and without duplicates. User shelf names
     * follow in matching-info order, skipping null names and names already present. For example,
     * built-ins [All, Book] with user shelves "Fav" and "Book" give [All, Book, Fav].
     * refreshAfterShelfChange relies on index 0 being a built-in shelf.
     */
    @Override
    public List<String> getShelfNames() {
        List<String> targets = new ArrayList<>();
        for (String name : shelfNames) {
            if (!targets.contains(name)) {
                targets.add(name);
            }
        }
        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingLibraryInfos()) {
            if (matchingLibraryInfo.getShelfName() != null && !targets.contains(matchingLibraryInfo.getShelfName())) {
                targets.add(matchingLibraryInfo.getShelfName());
            }
        }
        return targets;
    }

    /**
     * Lists user shelves that can receive items, in matching-info order, without duplicates, and
     * leaves out shelves pending shelf deletion. The move and copy handlers index this list with
     * the dialog's chosen position. The list is rebuilt on each call, so the matching infos must
     * not change between showing the dialog and handling the click.
     */
    @Override
    public List<String> getMoveTargets() {
        List<String> targets = new ArrayList<>();
        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingLibraryInfos()) {
            if (!targets.contains(matchingLibraryInfo.getShelfName())
                    && matchingLibraryInfo.getStatus() != UserMatchingLibraryInfo.Status.MustDeleteShelfToServer) {
                targets.add(matchingLibraryInfo.getShelfName());
            }
        }
        return targets;
    }

    /**
     * Stores the clicked position and holder in inherited fields first. A readable item needs
     * storage permission; when it is missing, the permission is requested and the click ends
     * there, so the user must tap again. Readable items are sent by type to audio, SkillLane or
     * the generic opener. Unreadable items are only handled when they are SkillLane; any other
     * unreadable item does nothing.
     */
    @Override
    public void onItemClick(View view, final int position, final ItemHolder<TypedItem> holder) {
        selectedPosition = position;
        selectedHolder = holder;
        final UserLibraryInfo userLibraryInfo = (UserLibraryInfo) holder.getValue().getValue();
        // LibraryUtils decides readability from the info and the activity. A null info skips
        // straight to the unreadable branch.
        if (userLibraryInfo != null && LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) getActivity())) {
            PermissionChecker permissionChecker = new PermissionChecker(getContext(), getString(R.string.storage_permission_message), PermissionChecker.STORAGE_PERMISSIONS);
            if (!permissionChecker.isGranted()) {
                permissionChecker.request();
            } else {
                ItemType itemType = holder.getValue().getType();
                if (itemType == ItemType.AUDIO) {
                    openAudio(holder, position);
                } else if (itemType == ItemType.SKILLLANE) {
                    UserLibraryInfo userLibraryInfo2 = (UserLibraryInfo) holder.getValue().getValue();
                    // An expired SkillLane course is not opened even when readable; the
                    // expired-item dialog is shown instead.
                    if (userLibraryInfo2.isExpired()) {
                        showDeleteDialog(holder);
                        return;
                    }
                    openSkillLane(holder);
                } else {
                    // Generic items go through the config's access check first, and the click is
                    // dropped when it fails.
                    if (!MelnevexConfig.getInstance().checkAccess(getActivity(), -1)) {
                        return;
                    }
                    openItem(view, holder, position, viewMode);
                }
            }
        } else if (holder.getValue().getType() == ItemType.SKILLLANE) {
            UserLibraryInfo userLibraryInfo1 = (UserLibraryInfo) holder.getValue().getValue();
            if (userLibraryInfo1.isExpired()) {
                // An expired course is first looked up on the server, but only for a session whose
                // login state is present and active. Every other case shows the expired-item
                // dialog.
                if (ObClientMeService.getInstance().getSession().getSessionInfo().getLoginState() != null) {
                    if (ObClientMeService.getInstance().getSession().getSessionInfo().getLoginState().isActive()) {
                        // The URL scheme follows ServiceUrls.useHttps, and the path ends with the
                        // app name and the item's issue code.
                        String scheme = ServiceUrls.useHttps ? "https" : "http";
                        String url = scheme + "://courses.api.example/app/" + MelnevexConfig.getInstance().getAppName() + "/course/" + userLibraryInfo1.getIssueCode();

                        // Either a cached body or the completed response opens the course page. A
                        // request error shows the expired-item dialog, and token expiry does
                        // nothing.
                        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(url, new RequestListener<DetailSkillLaneRequestResultServiceV4>() {
                            @Override
                            public void onCachingBody(DetailSkillLaneRequestResultServiceV4 detailSkillLaneRequestResultServiceV4) {
                                openSkillLaneCourse(holder);
                            }

                            @Override
                            public void onComplete(DetailSkillLaneRequestResultServiceV4 detailSkillLaneRequestResultServiceV4) {
                                openSkillLaneCourse(holder);
                            }

                            @Override
                            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                                showDeleteDialog(holder);
                            }

                            @Override
                            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

                            }
                        });
                    } else {
                        showDeleteDialog(holder);
                    }
                } else {
                    showDeleteDialog(holder);
                }
            } else {
                showDeleteDialog(holder);
            }
        }
    }

    /**
     * Despite the name, nothing is deleted. The dialog names the item, explains that it has
     * expired, and offers "view in shop", which opens the store page through onItemAction, or OK,
     * which just closes it. Values that are not a UserLibraryInfo show no dialog.
     */
    private void showDeleteDialog(final ItemHolder<TypedItem> holder) {
        if (holder.getValue().getValue() instanceof UserLibraryInfo) {
            final UserLibraryInfo userLibraryInfo = (UserLibraryInfo) holder.getValue().getValue();
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getString(R.string.expired_item_title));
            alert.setMessage("\"" + userLibraryInfo.getName() + "\" \n" + getString(R.string.expired_item_message));
            alert.setPositiveButton(getString(R.string.view_in_shop), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // onItemAction ignores the action number and picks the store page from the
                    // item's content type.
                    onItemAction(0, holder);
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    /**
     * Returns false for an empty selection or an unknown action, so the caller can treat it as
     * unhandled. Remove, move and copy always return true once matched, even when a move on a
     * built-in shelf does nothing. Remove behaves differently by shelf: on a user shelf it only
     * takes items off that shelf, and on a built-in shelf it removes them from the library after
     * confirmation.
     */
    @Override
    public boolean handleAction(final String action, final List<ItemHolder<TypedItem>> selected) {
        if (selected.size() == 0) {
            return false;
        }
        if (action.equalsIgnoreCase(REMOVE_ACTION)) {
            if (!isSpecialShelf(getCurrentShelf())) {
                // The database is opened by the current session's database name, so edits land in
                // the signed-in user's store.
                OrmUserLibraryDatabaseManager databaseAdapter = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                for (ItemHolder<TypedItem> itemHolder : selected) {
                    if (itemHolder.getValue().getValue() instanceof UserLibraryInfo) {
                        UserLibraryInfo userLibraryInfo = (UserLibraryInfo) itemHolder.getValue().getValue();
                        databaseAdapter.removeCustomShelfBook(getCurrentShelf(), userLibraryInfo);
                    }
                }
                // Shelf changes are pushed before the view is refreshed, so the upload reads the
                // records just written. The ready and refresh flags are then cleared and listeners
                // notified, so the list reloads with the item gone from this shelf.
                syncShelvesIfNeeded();
                updateLibraryView();
                setDatabaseReady(false);
                setRefreshNeeded(false);
                notifyDataChanged();
                Toast.makeText(getActivity(), R.string.success_removal, Toast.LENGTH_SHORT).show();
            } else {
                // Computed before the dialog opens so the restore-intro decision reflects the
                // selection at the time of the tap.
                final boolean showRestoreIntro = containsALaCarte(selected);
                AlertDialogUtil.show(getActivity(), true, getString(R.string.remove_items_title),
                        getString(R.string.remove_items_message), getString(R.string.remove_items_confirm), getString(R.string.remove_items_cancel),
                        true, true, new AlertDialogUtil.DialogButtonListener() {
                            @Override
                            public void onConfirm() {
                                pendingResult = new ValueHolder<>();
                                // One timestamp is shared by every item removed in this
                                // confirmation, so the server receives them as a single batch
                                // time.
                                final String timestamp = DeviceUtils.getTimestamp();

                                final List<UserLibraryInfo> items;
                                items = new ArrayList<>();
                                for (final ItemHolder<TypedItem> itemHolder : selected) {
                                    if (itemHolder.getValue().getValue() instanceof UserLibraryInfo) {
                                        UserLibraryInfo info = (UserLibraryInfo) itemHolder.getValue().getValue();
                                        // Analytics fields default to the magazine name and code.
                                        // Book, audio, Disney and SkillLane take the category from
                                        // the magazine name, magazine and newspaper take it from
                                        // the issue name, and writer items keep an empty category
                                        // and feature.
                                        String feature = "";
                                        String category = "";
                                        String bookName = info.getMagazineName();
                                        String bookId = info.getMagazineCode();
                                        String episodeId = info.getIssueCode();

                                        if (itemHolder.getValue().getType() == ItemType.BOOK) {
                                            category = info.getMagazineName();
                                            feature = "Book";
                                        } else if (itemHolder.getValue().getType() == ItemType.AUDIO) {
                                            category = info.getMagazineName();
                                            feature = "Audio";
                                        } else if (itemHolder.getValue().getType() == ItemType.MAGAZINE) {
                                            category = info.getName();
                                            feature = "Magazine";
                                        } else if (itemHolder.getValue().getType() == ItemType.NEWSPAPER) {
                                            category = info.getName();
                                            feature = "Newspaper";
                                        } else if (itemHolder.getValue().getType() == ItemType.DISNEY) {
                                            category = info.getMagazineName();
                                            feature = "Disney";
                                        } else if (itemHolder.getValue().getType() == ItemType.SKILLLANE) {
                                            category = info.getMagazineName();
                                            feature = "Skilllane";
                                        }

                                        getAnalyticsLogger().sendLibraryEvent(bookName, category, bookId, feature, episodeId);
                                        items.add(info);

                                        // À la carte items are removed locally. Buffet ones also
                                        // get a server delete, without LibraryCache removal.
                                        // Writer and non-sample items are marked removed and
                                        // pending upload, with a fixed past recent-read date and
                                        // their formats cleared. Sample items are deleted from the
                                        // local database instead. Non-à-la-carte items only get
                                        // the buffet server delete with cache removal, and any
                                        // other item is left untouched apart from analytics.
                                        if (info.isALaCarte()) {
                                            if (info.isBuffet()) {
                                                removeFromLibrary(info, false);
                                            }
                                            if (itemHolder.getValue().getType() == ItemType.WRITER) {
                                                info.setTimestamp(timestamp);
                                                info.setRemove(true);
                                                info.setMustUpdateToServer(true);
                                                info.setRecentReadDate("2010-03-01T00:00:00Z");
                                                info.clearFormatOnDeleteFromLibrary();
                                                info.saveToDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                            } else if (!info.isSample()) {
                                                info.setTimestamp(timestamp);
                                                info.setRemove(true);
                                                info.setMustUpdateToServer(true);
                                                if (info.isAudioType()) {
                                                    // Audio items also reset the recent-read date in
                                                    // their per-user audio record. When findOrCreate
                                                    // returns null, continue skips the remaining save
                                                    // and updateLibraryItem for this item; it has
                                                    // already been added to items.
                                                    ObAudioUserData userData = ObAudioUserData.findOrCreate(
                                                            ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getMelnevexNumericId(),
                                                            info.toAudioRetrieveLibraryInfo(), getContext());
                                                    if (userData != null) {
                                                        userData.setRecentReadDate("2010-03-01T00:00:00Z");
                                                        userData.save(getContext());
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                                info.setRecentReadDate("2010-03-01T00:00:00Z");
                                                info.clearFormatOnDeleteFromLibrary();
                                                info.saveToDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                            } else {
                                                info.deleteFromDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                            }
                                            // Tells the base class this item now has no active
                                            // format, so its list entry shows it as not
                                            // downloaded.
                                            updateLibraryItem(info, false, ActiveFormat.NONE);
                                        } else {
                                            if (info.isBuffet()) {
                                                removeFromLibrary(info, true);
                                            }
                                        }
                                    }
                                }
                                // The message dialog helper is created lazily and reused across
                                // removals.
                                if (messageDialog == null) {
                                    messageDialog = new MessageDialogHelper(getActivity());
                                }
                                messageDialog.show(false, getString(R.string.removing_items));
                                messageDialog.dismissDialog();

                                // Tabs are made visible again after leaving selection mode for the
                                // removal.
                                FragmentTabListener.getInstance().getListener().setTabsVisibility(true, false);
                                // The removed infos drive the storage recalculation, database
                                // reload and upload in onLibrariesLoaded. The à la carte flag
                                // decides whether the restore intro may appear.
                                onLibrariesLoaded(items, showRestoreIntro);
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
            }
            return true;
        } else if (action.equalsIgnoreCase(MOVE_ACTION)) {
            // Moving is offered only from user shelves. On built-in shelves this branch does
            // nothing, but still reports the action as handled.
            if (!isSpecialShelf(getCurrentShelf())) {
                showActionDialog(MOVE_ACTION, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                        for (ItemHolder<TypedItem> itemHolder : selected) {
                            if (itemHolder.getValue().getValue() instanceof UserLibraryInfo) {
                                UserLibraryInfo info = (UserLibraryInfo) itemHolder.getValue().getValue();
                                // The item leaves the current shelf and joins the target picked by
                                // position in getMoveTargets().
                                databaseManager.moveCustomShelfBook(getCurrentShelf(), info.getIssueCode(), getMoveTargets().get(which));
                            }
                        }
                        syncShelvesIfNeeded();
                        updateLibraryView();
                        setDatabaseReady(false);
                        setRefreshNeeded(false);
                        notifyDataChanged();

                        Toast.makeText(getActivity(), R.string.success_move, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return true;
        } else if (action.equalsIgnoreCase(COPY_ACTION)) {
            // Copying works from any shelf, because the source shelf is not needed: the item is
            // added to the chosen target and stays where it is.
            showActionDialog(COPY_ACTION, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                    for (ItemHolder<TypedItem> itemHolder : selected) {
                        if (itemHolder.getValue().getValue() instanceof UserLibraryInfo) {
                            UserLibraryInfo info = (UserLibraryInfo) itemHolder.getValue().getValue();
                            databaseManager.copyCustomShelfBook(info, getMoveTargets().get(which));
                        }
                    }
                    syncShelvesIfNeeded();
                    updateLibraryView();
                    setDatabaseReady(false);
                    setRefreshNeeded(false);

                    Toast.makeText(getActivity(), R.string.success_copy, Toast.LENGTH_SHORT).show();
                    // Copy refreshes the visible list directly instead of calling
                    // notifyDataChanged as move and remove do.
                    refreshList();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Runs after a built-in-shelf removal. With a non-empty list it recomputes storage usage for
     * the removed items, marks the library unsynced, clears caches, rebuilds groups in grid mode,
     * reloads the database and pushes the pending records. It always returns the list to single
     * selection. The restore intro shows only when its preference is still true and the selection
     * held an à la carte item.
     */
    private void onLibrariesLoaded(List<UserLibraryInfo> infos, boolean isALaCarte) {
        if (infos.size() > 0) {
            // Raw list, because it only collects whatever toUsageStorageItem returns before the
            // size calculation.
            List storageItems = new ArrayList<>();
            for (UserLibraryInfo userLibraryInfo : infos) {
                storageItems.addAll(userLibraryInfo.toUsageStorageItem(getActivity()));
            }
            FileSizeCalculator.calculateSize(storageItems, false);
            setLibrarySynced(false);
            CacheManager.getInstance().clearCache();
            refreshCache();
            if (getSpanCount() > 1) {
                rebuildGroups();
            }
            // The database reload comes before the push. The push then sends the records saved as
            // pending in the confirm handler, unless a push is already running.
            loadFromDatabase();
            pushUnsyncedLibrary();
        }
        setSelectionMode(SelectableFragment.SelectionMode.SINGLE);
        if (shouldShowRestoreIntro() && isALaCarte) {
            // Posted to the main looper so the intro dialog opens after the current dialog and
            // list updates have been handled.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AlertDialogUtil.showConfirmDialog(getActivity(), false,
                            getString(R.string.restore_intro_title), getString(R.string.restore_intro_message),
                            getString(R.string.restore_intro_positive), getString(R.string.restore_intro_negative),
                            new AlertDialogUtil.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isConfirmed) {
                                    // The "don't show again" flag is saved only when the listener
                                    // reports true. Choosing the positive button also shows the
                                    // restore-purchases message.
                                    if (isConfirmed) {
                                        saveRestoreIntroFlag(false);
                                    }
                                    FragmentTabListener.getInstance().getListener().showMessage(getResources().getString(R.string.restore_purchases));
                                }

                                @Override
                                public void onCancel(boolean isConfirmed) {
                                    if (isConfirmed) {
                                        saveRestoreIntroFlag(false);
                                    }
                                }
                            });
                }
            });
        }

    }

    /**
     * Returns true at the first selected item whose value is an à la carte UserLibraryInfo. An
     * empty selection, or one without such values, gives false.
     */
    private boolean containsALaCarte(List<ItemHolder<TypedItem>> items) {
        for (ItemHolder<TypedItem> item : items) {
            TypedItem typedItem = item.getValue();
            if (typedItem.getValue() instanceof UserLibraryInfo) {
                if (((UserLibraryInfo) typedItem.getValue()).isALaCarte()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends a DELETE for the item's issue code and content type. Book, Disney and audio use the
     * book-library endpoint, and every other type uses the magazine-library endpoint. The
     * callbacks are empty, so callers continue without waiting for, or checking, the server
     * result. With isInternalRequest true, the item is also removed from LibraryCache for the
     * session database.
     */
    private void removeFromLibrary(UserLibraryInfo libraryInfo, boolean isInternalRequest) {
        AuthSession authSession = ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession();

        if (libraryInfo.getContentType().getIntValue() == ContentType.BOOK.getIntValue() ||
                libraryInfo.getContentType().getIntValue() == ContentType.DISNEYBOOK.getIntValue() ||
                libraryInfo.getContentType().getIntValue() == ContentType.AUDIO.getIntValue()) {

            ApiClient.Companion.getInstance().getLibraryService().requestBookLibrary(authSession,
                    HttpMethod.DELETE, libraryInfo.getIssueCode(), libraryInfo.getContentType().getIntValue(), new RequestListener<ItemActionResponse>() {
                        @Override
                        public void onCachingBody(ItemActionResponse bookDeleteResponse) {

                        }

                        @Override
                        public void onComplete(ItemActionResponse bookDeleteResponse) {

                        }

                        @Override
                        public void onTokenExpired(String result) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }
                    });

        } else {
            ApiClient.Companion.getInstance().getLibraryService().requestMagazineLibrary(authSession,
                    HttpMethod.DELETE, libraryInfo.getIssueCode(), libraryInfo.getContentType().getIntValue(), new RequestListener<ActionResponse>() {
                        @Override
                        public void onCachingBody(ActionResponse magazineDeleteResponse) {

                        }

                        @Override
                        public void onComplete(ActionResponse magazineDeleteResponse) {

                        }

                        @Override
                        public void onTokenExpired(String result) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }
                    });

        }
        if (isInternalRequest) {
            LibraryCache.removeUserLibraryInfo(getContext(), libraryInfo, ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
        }
    }

    /**
     * Check whether restore introduction should be shown or not.
     *
     * @return {@code true} if the restore introduction should be shown, {@code false} otherwise.
     */
    private boolean shouldShowRestoreIntro() {
        // Reads the flag from the activity's own private preferences and defaults to true, so the
        // intro shows until it is switched off.
        return getActivity().getPreferences(Activity.MODE_PRIVATE).getBoolean(restoreIntroKey, true);
    }

    /**
     * Saves flag for showing restore introduction.
     *
     * @param shouldShow The flag of whether the restore introduction should be shown or not.
     */
    private void saveRestoreIntroFlag(boolean shouldShow) {
        // apply() writes the flag asynchronously, so a read right after this call in the same
        // process already sees the new value in memory.
        SharedPreferences.Editor editor = getActivity().getPreferences(Activity.MODE_PRIVATE).edit();
        editor.putBoolean(restoreIntroKey, shouldShow);
        editor.apply();
    }

    /**
     * Remove is always offered. Copy requires shelf sync. Move also requires sync and a user
     * shelf, matching the check in handleAction.
     */
    @Override
    public List<String> getActions() {
        List<String> result = new ArrayList<>();
        result.add(REMOVE_ACTION);
        if (isSyncEnabled()) {
            result.add(COPY_ACTION);
            if (!isSpecialShelf(getCurrentShelf())) {
                result.add(MOVE_ACTION);
            }
        }
        return result;
    }

    /**
     * A null item gets the generic library icon. Audio shows as downloaded when it has been read
     * or has at least one downloaded chapter, and as not downloaded otherwise. SkillLane has its
     * own icon. Everything else returns -1.
     */
    @Override
    public int getItemIcon(TypedItem item) {
        if (item == null) {
            return R.drawable.ic_library_item;
        }
        if (item.getValue() instanceof UserLibraryInfo) {
            UserLibraryInfo libraryInfo = (UserLibraryInfo) item.getValue();
            if (item.getType() == ItemType.AUDIO) {
                // The issue code is parsed as an integer audio id, so a non-numeric code throws
                // NumberFormatException here.
                if (libraryInfo.isReaded() || AudioChapterHelper.getDownloadedChapters(ObAudioChapterData.findDownloadedAll(
                        Integer.parseInt(libraryInfo.getIssueCode()), getActivity())).size() > 0) {
                    return R.drawable.ic_audio_downloaded;
                }
                return R.drawable.ic_audio_not_downloaded;
            } else if (item.getType() == ItemType.SKILLLANE) {
                return R.drawable.ic_skilllane;
            }
        }
        return -1;
    }

    /**
     * Saves the chosen category id per app code and user database, then rebuilds the lists from
     * the allItems already in memory, as loadTask does, without reading the database. The title
     * sort sorts a copy by title; every other sort keeps the loaded order.
     */
    @Override
    public void onCategorySelected(CategoryItem<ItemHolder<TypedItem>> category) {
        String sort = category.getSortName();
        NetworkUtils.saveCategory(getActivity(), PayRequestProvider.getInstance().getAppCode(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName(), category.getSortId());

        if (sort.equalsIgnoreCase(SortOption.SORT_TITLE.toString())) {
            clearAllLists();
            sortedItems = ListSorter.sortByTitle(new ArrayList<TypedItem>(allItems));
            categorizeItems(allItems);
            applySortedItems(sortedItems);
        } else {
            clearAllLists();
            sortedItems = new ArrayList<>(allItems);
            categorizeItems(allItems);
            applySortedItems(sortedItems);
        }
    }

    /**
     * Built-in shelf names are ignored outright, and even the refresh is skipped for them. Add and
     * rename first look up existing entries for the new name; a non-null result blocks the change
     * and shows an "already exists" message, while null lets the database change go ahead and be
     * pushed. Delete always removes the shelf and pushes. All other paths end with
     * refreshAfterShelfChange.
     */
    @Override
    public void onShelfAction(ShelfAction action, String oldShelf, String newShelf) {
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
        if (isSpecialShelf(newShelf)) {
            return;
        }
        if (action.equals(ShelfAction.ADD)) {
            List<UserMatchingLibraryInfo> altUserMatchingLibraryInfos = databaseManager.getMatchingLibraryInfos(newShelf, UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            if (altUserMatchingLibraryInfos != null) {
                for (UserMatchingLibraryInfo userMatchingLibraryInfo : altUserMatchingLibraryInfos) {
                    // For add, the message appears once for each returned entry whose shelf name
                    // equals the new name ignoring case. A non-null but non-matching list blocks
                    // silently.
                    if (userMatchingLibraryInfo.getShelfName().equalsIgnoreCase(newShelf)) {
                        DialogHelper.showMessage(getActivity(), newShelf + " is already exists.", 1);
                    }
                }
            } else {
                databaseManager.addShelf(newShelf);
                syncShelvesIfNeeded();
            }
        } else if (action.equals(ShelfAction.DELETE)) {
            databaseManager.deleteShelf(oldShelf);
            syncShelvesIfNeeded();
        } else if (action.equals(ShelfAction.RENAME)) {
            List<UserMatchingLibraryInfo> altUserMatchingLibraryInfos = databaseManager.getMatchingLibraryInfos(newShelf, UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            if (altUserMatchingLibraryInfos != null) {
                DialogHelper.showMessage(getActivity(), newShelf + " is already exists.", 1);
            } else {
                databaseManager.renameShelf(oldShelf, newShelf);
                syncShelvesIfNeeded();
            }
        }
        refreshAfterShelfChange();
    }

    /**
     * After a rename or delete the current shelf may no longer exist. In that case the first entry
     * of getShelfNames(), a built-in shelf, is selected.
     */
    private void refreshAfterShelfChange() {
        updateLibraryView();
        String currentShelf = getCurrentShelf();
        if (!isValidShelf(currentShelf)) {
            selectShelf(getShelfNames().get(0));
        }
    }

    /**
     * Read from a boolean resource, so it is fixed per build. It gates copy, move, shelf pushes
     * and collection fetches.
     */
    @Override
    public boolean isSyncEnabled() {
        return MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.shelf_sync_enabled);
    }

    /**
     * Opens the store entry for the item, whatever number is passed as action. SkillLane and audio
     * open directly and return. Book, magazine, newspaper and Disney build a shop link from the
     * app id, the content path and the issue code, such as appId + "://shop/" + path +
     * "/issue?id=" + issueCode. Other content types leave the path empty, so nothing opens.
     */
    @Override
    public void onItemAction(int action, ItemHolder<TypedItem> holder) {
        // Validate holder data
        if (holder.getValue().getValue() instanceof UserLibraryInfo) {
            UserLibraryInfo info = (UserLibraryInfo) holder.getValue().getValue();
            ContentType contentType = info.getContentType();
            String contentName = "";
            int contentTypeVal = info.getContentType().getIntValue();
            if (contentType == ContentType.BOOK) {
                contentName = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.shop_book_path);
            } else if (contentType == ContentType.MAGAZINE) {
                contentName = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.shop_magazine_path);
            } else if (contentType == ContentType.NEWSPAPER) {
                // Newspapers share the magazine shop path.
                contentName = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.shop_magazine_path);
            } else if (contentType == ContentType.DISNEYBOOK) {
                contentName = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.shop_disney_path);
            } else if (contentType == ContentType.SKILLLANE) {
                LibraryUtils.getInstance().openSkillLaneItem(info, getActivity());
                return;
            } else if (contentType == ContentType.AUDIO) {
                AudioBookInfo audioBookInfo = new AudioBookInfo();
                // Audio links use the audio book id, not the issue code.
                audioBookInfo.setLinkUrl("/app/" + StorageManager.folderName + "/audio/" + info.getAudioBookID());
                ContentNavigator contentNavigator = new ContentNavigator(getActivity());
                contentNavigator.openAudio(audioBookInfo, MelnevexConfig.getInstance().getContext().getResources().getString(R.string.my_library));
                return;
            }
            if (contentTypeVal != ContentType.NONE.getIntValue() && !contentName.isEmpty()) {
                WidgetInfo widgetInfo = new WidgetInfo();
                widgetInfo.setLinkUrl(StorageManager.appId + "://shop/" + contentName + "/issue?id=" + info.getIssueCode());
                // The mature-content flag is copied so the store page can apply its own handling.
                widgetInfo.setIsMatureContent(info.isMatureContent());
                new SimpleFeatureBookListener(this, contentTypeVal).open(widgetInfo, MelnevexConfig.getInstance().getContext().getResources().getString(R.string.my_library));
            }
        }
    }

    /**
     * Expired items are always editable. Under title sort, groupable items are editable only when
     * not grouped. SkillLane, read and queued items are not editable. Anything else is editable
     * only when the user lacks read access. Any exception during these checks makes the item
     * editable.
     */
    @Override
    public boolean isEditable(TypedItem typedItem) {
        try {
            if (!(typedItem.getValue() instanceof UserLibraryInfo)) {
                return false;
            }
            UserLibraryInfo info = (UserLibraryInfo) typedItem.getValue();
            boolean sortedByTitle = getSortCategories().get(getSelectedSortIndex()).getSortName().equals(SortOption.SORT_TITLE.toString());
            if (info.isExpired()) {
                return true;
            }
            if (info.canHaveGroup() && sortedByTitle) {
                return !isGroupedItem(info);
            } else if (info.isSkilllane()) {
                return false;
            } else if (info.isReaded()) {
                return false;
            } else if (isQueued(typedItem)) {
                return false;
            }
            return !LibraryUtils.getInstance().checkReadAccess(info, ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean isDownloadRequired(TypedItem typedItem) {
        // Only SkillLane items are flagged as needing a download.
        return typedItem.getType() == ItemType.SKILLLANE;
    }

    @Override
    public int getTotalCount() {
        // The count comes from NetworkUtils for this app code and user database, not from the
        // loaded lists, so it can differ while a load is running.
        return NetworkUtils.countItems(getActivity(), PayRequestProvider.getInstance().getAppCode(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
    }

    /**
     * Returns a purchase date under the added sort and an issue date under the date sort. It
     * returns an empty string for other sorts, for non-library values, or when either date is
     * missing. The sort name is compared with the options' keys here, not their string forms.
     */
    @Override
    public String getDateText(TypedItem item) {
        if (item.getValue() instanceof UserLibraryInfo) {
            UserLibraryInfo info = (UserLibraryInfo) item.getValue();
            if (info == null || info.getPurchaseDate() == null || info.getIssueDate() == null) {
                return "";
            }
            if (getSortCategories().get(getSelectedSortIndex()).getSortName().equals(SortOption.SORT_ADDED.getKey())) {
                return "Purchase date : " + info.getPurchaseDate().toString();
            } else if (getSortCategories().get(getSelectedSortIndex()).getSortName().equals(SortOption.SORT_DATE.getKey())) {
                return "Issue date : " + info.getIssueDate().toString();
            }
        }
        return "";
    }

    /**
     * Merges the requested groups from the database into libraryGroups, ordered by the saved sort
     * mode. It then rebuilds the item list of every group in libraryGroups, including groups
     * loaded earlier, into groupItemsMap. Last, it caches each group's magazine and newspaper
     * issues by issue code.
     */
    @Override
    protected void loadGroupItems(List<String> groupNames) {
        OrmUserLibraryDatabaseManager libraryDatabaseAdapter = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), PayRequestProvider.getInstance().getUserInfo().getDatabaseName());
        libraryGroups.putAll(libraryDatabaseAdapter.getGroupUserLibraryInfos(groupNames, NetworkUtils.getSortMode(getActivity()), false));
        for (UserLibraryGroupItemInfo userLibraryGroupItemInfo : libraryGroups.values()) {
            List<TypedItem> groupItems = new ArrayList<>();
            for (UserLibraryInfo info : userLibraryGroupItemInfo.getUserLibraryInfos()) {
                groupItems.add(toTypedItem(info));
            }
            groupItemsMap.put(userLibraryGroupItemInfo.getGroupName(), groupItems);
        }
        // magazine and newspaper issues per group, keyed by issue code
        Map<String, Map<String, UserLibraryInfo>> groupItemsCache = new HashMap<>();
        for (UserLibraryGroupItemInfo userLibraryGroupItemInfo : libraryGroups.values()) {
            Map<String, UserLibraryInfo> items = new HashMap<>();
            for (UserLibraryInfo info : userLibraryGroupItemInfo.getUserLibraryInfos()) {
                if (info.isNewsPaperType() || info.isMagazineType()) {
                    items.put(info.getIssueCode(), info);
                }
            }
            // Groups with no magazine or newspaper issues are left out of the cache.
            if (!items.isEmpty()) {
                groupItemsCache.put(userLibraryGroupItemInfo.getGroupName(), items);
            }
        }
        // Grouping is always enabled in this fragment, so the cache is written on every call for
        // the current user id.
        if (isGroupingEnabled()) {
            GroupCacheHelper cacheHelper = new GroupCacheHelper();
            cacheHelper.cacheGroups(MelnevexConfig.getInstance().getContext(), groupItemsCache,
                    ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getMelnevexNumericId());
        }
    }

    /**
     * Does nothing when a cached library exists, so a server refresh happens only on a cold cache.
     * Snackbar failures are caught and printed, so a missing root view cannot stop the refresh.
     * The refresh result arrives in syncCallback.
     */
    private void loadLibraryFromServer() {
        if (hasCachedLibrary()) {
            return;
        }
        try {
            loadingSnackbar = SnackbarUtils.showSnackbar(rootView, getString(R.string.loading_library));
            if (loadingSnackbar != null) {
                loadingSnackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoading(true);
        LibraryCache.refreshLibraryCache(MelnevexConfig.getInstance().getContext(), syncCallback);
    }

    /**
     * Handles result of the library synchronization task.
     */
    private TaskRunner.ResultCallback<Boolean> syncCallback = new TaskRunner.ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean aVoid) {
            loadingInProgress = false;
            setRefreshNeeded(true);
            setLoading(false);
            loadFromDatabase();
            if (loadingSnackbar != null) {
                loadingSnackbar.dismiss();
            }
        }
    };

    /**
     * Refreshes the library on request.
     *
     * @param forceRefresh Whether to reload from the local database instead of syncing.
     */
    @Override
    public void onRefreshRequested(boolean forceRefresh) {
        refreshLibrary(forceRefresh);
    }

    /**
     * Refreshes the library of the current shelf.
     *
     * @param forceRefresh {@code true} to reload from the local database, {@code false} to sync with the server.
     */
    public void refreshLibrary(boolean forceRefresh) {
        if (!forceRefresh) {
            // Clearing the refresh flag first means only a completed server refresh sets it again,
            // through syncCallback.
            setRefreshNeeded(false);
            syncAndLoad();
        } else {
            // The database is marked not ready so loadCallback's ready signal clearly marks the
            // fresh data.
            setDatabaseReady(false);
            loadFromDatabase();
        }
    }

    /**
     * Pushes pending shelf and library changes.
     *
     * @return {@code true} when a library sync request was sent.
     */
    protected boolean trySyncLibrary() {
        if (StorageManager.isNetworkAvailable(getActivity(), true)) {
            syncShelvesIfNeeded();
            return pushUnsyncedLibrary();
        } else {
            return false;
        }
    }

    /**
     * Checks for shelf changes and sync shelves.
     */
    protected void syncShelvesIfNeeded() {
        if (!StorageManager.isNetworkAvailable(getActivity(), true)) {
            return;
        }
        if (!isSyncEnabled()) {
            return;
        }
        int mustUpdateCount = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName()).getAllUnsyncMatchingLibraryInfos().size() > 0 ? 1 : 0;
        if (mustUpdateCount != 0) {
            pushShelfChanges();
        }
    }

    /**
     * Pushes changes to matching library to server
     */
    protected void pushShelfChanges() {
        if (!isSyncEnabled()) {
            return;
        }
        OrmUserLibraryDatabaseManager databaseAdapter = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
        final List<UserMatchingLibraryInfo> items = new ArrayList<>();
        List<UserMatchingLibraryInfo> adds = new ArrayList<>();
        List<UserMatchingLibraryInfo> deletes = new ArrayList<>();
        List<UserMatchingLibraryInfo> edits = new ArrayList<>();
        List<UserMatchingLibraryInfo> mustAddToServerItems = databaseAdapter.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustAddToServer);
        if (mustAddToServerItems != null) {
            for (UserMatchingLibraryInfo currentLibraryInfo : mustAddToServerItems) {
                // New shelves are sent with collection id "0" instead of any local id.
                currentLibraryInfo.setCollectionId("0");
                adds.add(currentLibraryInfo);
            }
        }
        List<UserMatchingLibraryInfo> mustDeleteShelfToServerItems = databaseAdapter.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
        // The item-level deletion list is read only when the shelf-deletion query returns null.
        if (mustDeleteShelfToServerItems == null) {
            List<UserMatchingLibraryInfo> mustDeleteToServerItems = databaseAdapter.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
            if (mustDeleteToServerItems != null) {
                deletes.addAll(mustDeleteToServerItems);
            }
        } else {
            deletes.addAll(mustDeleteShelfToServerItems);
        }
        List<UserMatchingLibraryInfo> mustRenameToServerItems = databaseAdapter.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustRenameToServer);
        if (mustRenameToServerItems != null) {
            edits.addAll(mustRenameToServerItems);
        }
        for (UserMatchingLibraryInfo info : adds) {
            // Each added shelf's detail list is cleared, then filled with its pending-add details.
            // If that query returns null, the shelf is sent with no details.
            info.getCollectionDetailInfoList().clear();
            List<CollectionDetailInfo> mustAddToServerCollectionDetailInfos = databaseAdapter.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustAddToServer, info.getShelfName());
            if (mustAddToServerCollectionDetailInfos != null) {
                info.setCollectionDetailInfoList(mustAddToServerCollectionDetailInfos);
            }
        }
        for (UserMatchingLibraryInfo info : deletes) {
            if (info.getStatus() == UserMatchingLibraryInfo.Status.MustDeleteShelfToServer) {
                // Over-write status
                info.setCollectionDetailInfoList(new ArrayList<CollectionDetailInfo>());
                info.setStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
            } else {
                // Item-level deletions carry only the details pending deletion for that shelf.
                List<CollectionDetailInfo> mustDeleteToServerCollectionDetailInfos = databaseAdapter.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer, info.getShelfName());
                if (mustDeleteToServerCollectionDetailInfos != null) {
                    info.setCollectionDetailInfoList(mustDeleteToServerCollectionDetailInfos);
                }
            }
        }
        for (UserMatchingLibraryInfo info : edits) {
            // Renamed shelves carry the details pending rename for their shelf name.
            List<CollectionDetailInfo> mustRenameToServerCollectionDetailInfos = databaseAdapter.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustRenameToServer, info.getShelfName());
            if (mustRenameToServerCollectionDetailInfos != null) {
                info.setCollectionDetailInfoList(mustRenameToServerCollectionDetailInfos);
            }
        }
        items.addAll(adds);
        items.addAll(deletes);
        items.addAll(edits);

        ApiClient.Companion.getInstance().getCollectionService().pushCollections(
                ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getMelnevexNumericId(),
                PayRequestProvider.getInstance().getAppCode(),
                ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getAccessToken(),
                items,
                new RequestListener<CollectionLibraryCore>() {
                    @Override
                    public void onCachingBody(CollectionLibraryCore result) {
                        OrmUserLibraryDatabaseManager databaseAdapter = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                        List<UserMatchingLibraryInfo> matchingLibraryInfos = new ArrayList<>();
                        // The cached body and the final response are handled the same way. Every
                        // returned collection is stored with Normal status, replacing the local
                        // pending states.
                        for (CollectionLibraryInfo collectionLibraryInfo : result.getData().getList()) {
                            matchingLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                        }
                        databaseAdapter.updateMatchingLibraryInfosFromServer(matchingLibraryInfos);
                        updateLibraryView();
                        setDatabaseReady(true);
                    }

                    @Override
                    public void onComplete(CollectionLibraryCore result) {
                        OrmUserLibraryDatabaseManager databaseAdapter = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                        List<UserMatchingLibraryInfo> matchingLibraryInfos = new ArrayList<>();
                        for (CollectionLibraryInfo collectionLibraryInfo : result.getData().getList()) {
                            matchingLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                        }
                        databaseAdapter.updateMatchingLibraryInfosFromServer(matchingLibraryInfos);
                        updateLibraryView();
                        setDatabaseReady(true);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String code) {
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        DialogHelper.showMessage(getActivity(), error.getMessage(), 1);
                        updateLibraryView();
                        setDatabaseReady(true);
                    }
                }
        );
    }

    /**
     * Fetch matching library information from server
     */
    protected void fetchMatchingLibrary() {
        if (!isSyncEnabled()) {
            return;
        }
        updateLibraryView();

        ApiClient.Companion.getInstance().getCollectionService().fetchCollections(
                ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getMelnevexNumericId(),
                PayRequestProvider.getInstance().getAppCode(),
                ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getAccessToken(),
                new RequestListener<CollectionLibraryCore>() {
                    @Override
                    public void onCachingBody(CollectionLibraryCore collectionLibraryListInfos) {
                        OrmUserLibraryDatabaseManager databaseAdapter = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                        List<UserMatchingLibraryInfo> matchingLibraryInfos = new ArrayList<>();
                        for (CollectionLibraryInfo collectionLibraryInfo : collectionLibraryListInfos.getData().getList()) {
                            matchingLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                        }
                        databaseAdapter.updateMatchingLibraryInfosFromServer(matchingLibraryInfos);
                        updateLibraryView();
                    }

                    @Override
                    public void onComplete(CollectionLibraryCore collectionLibraryListInfos) {
                        OrmUserLibraryDatabaseManager databaseAdapter = OrmUserLibraryDatabaseManager.getInstance(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                        List<UserMatchingLibraryInfo> matchingLibraryInfos = new ArrayList<>();
                        for (CollectionLibraryInfo collectionLibraryInfo : collectionLibraryListInfos.getData().getList()) {
                            matchingLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                        }
                        databaseAdapter.updateMatchingLibraryInfosFromServer(matchingLibraryInfos);
                        updateLibraryView();
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String code) {
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        DialogHelper.showMessage(getActivity(), error.getMessage(), 1);
                        updateLibraryView();
                    }
                }
        );
    }

    /**
     * Pushes non-push library information to server
     */
    protected boolean pushUnsyncedLibrary() {
        if (syncing) {
            setLibrarySynced(false);
            return false;
        }
        // A new dialog helper replaces the inherited one on each push that gets past the syncing
        // check, so callbacks dismiss the one they showed.
        messageDialog = new MessageDialogHelper(getActivity());
        final List<SyncLibraryRequestIncludeAudioInfo> items = new ArrayList<>();
        final List<UserLibraryInfo> libraryInfos = OrmUserLibraryDatabaseManager.getInstance(getActivity(), PayRequestProvider.getInstance().getUserInfo().getDatabaseName())
                .getAllUnsyncUserLibraryInfos();
        final List<UserLibraryInfo> unsyncedInfos = new ArrayList<>();
        unsyncedInfos.addAll(libraryInfos);
        if (unsyncedInfos.size() == 0) {
            setLibrarySynced(true);
            return false;
        }
        for (UserLibraryInfo info : unsyncedInfos) {
            items.add(new SyncLibraryRequestIncludeAudioInfo(info.getIssueCode(), info.isRemove(),
                    info.getTimeStamp(), info.getItemType()));
        }
        messageDialog.show(false, MelnevexConfig.getInstance().getContext().getResources().getString(R.string.syncing_library));
        // Set only after the request items are built and the dialog is shown, right before the
        // request goes out. Each callback except token expiry clears it.
        syncing = true;

        ApiClient.Companion.getInstance().getSyncService().syncLibrary(
                ObClientMeService.getInstance().getSession().getSessionInfo().getAuthSession().getMelnevexNumericId(),
                PayRequestProvider.getInstance().getAppCode(),
                items,
                new RequestListener<ValueBooleanCore>() {
                    @Override
                    public void onCachingBody(ValueBooleanCore data) {
                        syncing = false;
                        messageDialog.dismissDialog();
                        setLibrarySynced(true);
                        // A true value means the server accepted the batch. Removed writer books
                        // are then deleted locally, and every other record is unmarked and saved,
                        // and the time of this first full sync is stored in the per-user
                        // preferences. Whatever the value, reloadItems runs, which goes back
                        // through syncAndLoad.
                        if (data.getData().getValue()) {
                            // successful, unmark sync info items
                            for (UserLibraryInfo info : unsyncedInfos) {
                                if (info.getItemType().equalsIgnoreCase("WriterBook")) {
                                    if (info.isRemove()) {
                                        info.deleteFromDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                    }
                                } else {
                                    info.setMustUpdateToServer(false);
                                    info.saveToDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                }
                            }
                            AppPreferences.getPrefsByName(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName()).edit()
                                    .putString("key_userlibrary_was_initsync", DeviceUtils.getTimestamp())
                                    .apply();
                        }
                        reloadItems();
                    }

                    @Override
                    public void onComplete(ValueBooleanCore data) {
                        syncing = false;
                        messageDialog.dismissDialog();
                        setLibrarySynced(true);
                        if (data.getData().getValue()) {
                            // successful, unmark sync info items
                            for (UserLibraryInfo info : unsyncedInfos) {
                                if (info.getItemType().equalsIgnoreCase("WriterBook")) {
                                    if (info.isRemove()) {
                                        info.deleteFromDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                    }
                                } else {
                                    info.setMustUpdateToServer(false);
                                    info.saveToDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                                }
                            }
                            AppPreferences.getPrefsByName(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName()).edit()
                                    .putString("key_userlibrary_was_initsync", DeviceUtils.getTimestamp())
                                    .apply();
                        }
                        reloadItems();
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String code) {
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        // On error, every record in the batch is marked pending again and saved,
                        // so the next push resends it. No reload follows, and the error message is
                        // shown when present.
                        syncing = false;
                        setLibrarySynced(true);
                        for (UserLibraryInfo item : unsyncedInfos) {
                            item.setMustUpdateToServer(true);
                            item.saveToDatabase(getActivity(), ObClientMeService.getInstance().getSession().getSessionInfo().getDatabaseName());
                        }
                        messageDialog.dismissDialog();
                        if (error != null) {
                            DialogHelper.showMessage(getActivity(), error.getMessage(), 1);
                        }
                    }
                });
        return true;
    }

    /**
     * Builds the visible list from the current shelf, not from the argument. Built-in type shelves
     * use their per-type lists. User shelves sorted by title show ungrouped items as they are,
     * followed by one entry per group. Other sorts, and the all shelf, use the inherited items
     * list as is.
     */
    @Override
    public void displayItems(List<TypedItem> typedItems) {

        List<TypedItem> list = new ArrayList<>();
        list.clear();
        boolean sortedByTitle = getSortCategories().get(getSelectedSortIndex()).getSortName().equals(SortOption.SORT_TITLE.toString());

        if (getCurrentShelf().equalsIgnoreCase(BOOK_FILTER)) {
            list.addAll(bookItems);
        } else if (getCurrentShelf().equalsIgnoreCase(MAGAZINE_FILTER)) {
            list.addAll(magazineItems);
        } else if (getCurrentShelf().equalsIgnoreCase(NEWSPAPER_FILTER)) {
            list.addAll(newspaperItems);
        } else if (getCurrentShelf().equalsIgnoreCase(AUDIO_FILTER)) {
            list.addAll(audioItems);
        } else if (getCurrentShelf().equalsIgnoreCase(WRITER_FILTER)) {
            list.addAll(writerItems);
        } else if (getCurrentShelf().equalsIgnoreCase(DISNEY_FILTER)) {
            list.addAll(disneyItems);
        } else if (getCurrentShelf().equalsIgnoreCase(SKILLLANE_FILTER)) {
            list.addAll(skillLaneItems);
        } else if (!isSpecialShelf(getCurrentShelf())) {
            // Keyed by group name, so later matching issues overwrite earlier ones. Each group
            // ends up as one entry: the last stored issue whose code appears in the current
            // shelf's collections.
            Map<String, TypedItem> typedItemMap = new WeakHashMap<>();
            if (sortedByTitle) {
                for (TypedItem typedItem : items) {
                    UserLibraryInfo info = (UserLibraryInfo) typedItem.getValue();
                    if (info.canHaveGroup() && isGroupedItem(info)) {
                        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingLibraryInfos()) {
                            if (getCurrentShelf().equals(matchingLibraryInfo.getShelfName())) {
                                if (matchingLibraryInfo.getCollectionType() != 1 && matchingLibraryInfo.getShelfName() != null) {
                                    for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                        // libraryGroups is keyed by group name (series name, else
                                        // magazine code); isGroupedItem found this item's entry.
                                        for (UserLibraryInfo storedInfo : libraryGroups.get(info.getGroupName()).getUserLibraryInfos()) {
                                            if (detailInfo.getIssueCode().equals(storedInfo.getIssueCode())) {
                                                typedItemMap.put(storedInfo.getGroupName(), toTypedItem(storedInfo));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        list.add(typedItem);
                    }
                }
                // Group entries are appended after the ungrouped items, in the map's iteration
                // order, which is not title order.
                for (TypedItem item : typedItemMap.values()) {
                    list.add(item);
                }
            } else {
                list.addAll(items);
            }
        } else {
            list.addAll(items);

        }
        list.isEmpty();
        super.displayItems(list);
    }

    @Override
    public boolean isSelectionEnabled() {
        // Selection is always on, and every item may be selected.
        return true;
    }

    @Override
    public boolean isSelectable(TypedItem typedItem) {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "library";
    }

    @Override
    public boolean isGroupingEnabled() {
        // Always true, so loadGroupItems always writes the group cache and title sort always
        // groups items.
        return true;
    }

    /**
     * The entries' options: open, size, the store page (onItemAction), remove.
     */
    @Override
    public int getItemMenuRes() {
        return R.menu.library_item_options;
    }

    @Override
    public int getPageSize() {
        return 48;
    }

}
