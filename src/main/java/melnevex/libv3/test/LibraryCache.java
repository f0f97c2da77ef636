/*
 * Keeps a static map of the user's library entries keyed by issue code, refreshes it from the
 * library API and writes the merged result into the per-user ORM database. A refresh fetches the
 * purchased list and stores each entry in the map as à la carte on a background task. It then
 * starts three buffet streams: magazine, book and audio. Each stream flags matching entries as
 * buffet or appends buffet-only entries. When all three have reported, success or error,
 * storeLibraryCore persists the list, clears read flags and reports true. Other helpers build
 * group maps, save samples, remove entries and start or schedule AutoDownloadService.
 */
package melnevex.libv3.test;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.async.task.TaskRunner;
import logging.Logger;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPrefs;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

import org.jetbrains.annotations.NotNull;

public class LibraryCache {

    /**
     * Must be set through setBuffetService before a refresh; while it is null, loadBuffetIssues
     * does nothing, no type is marked loaded, and storeLibraryCore and the success callback never
     * run.
     */
    private static ServiceObserveManager buffetService;
    /**
     * Shared runner for storeLibraryCore, reset before each response and each store;
     * cacheMagazineInfos builds its own runner instead.
     */
    private static TaskRunner taskRunner = new TaskRunner<>();
    private static String logTag = "";

    /**
     * Values are the same objects held in the fetched core's list, so setting a flag through this
     * map also changes what storeLibraryCore persists. Entries are added or overwritten, never
     * removed.
     */
    private static Map<String, GetMagazineLibraryInfo> libraryInfoMap = new HashMap<>();

    public static boolean isMissing(String code) {
        return !libraryInfoMap.containsKey(code);
    }

    public static boolean isCached(String code) {
        return libraryInfoMap.containsKey(code);
    }

    /**
     * Scans the values and compares getCode rather than looking up the key, returning the buffet
     * flag of the first match, or false when no entry has that code.
     */
    public static boolean isBuffetIssue(String code) {
        for (GetMagazineLibraryInfo libraryInfo : libraryInfoMap.values()) {
            if (libraryInfo.getCode().equals(code)) {
                return libraryInfo.isBuffet();
            }
        }
        return false;
    }

    /**
     * Only three keys act: the checker key schedules a repeating alarm, and the two other keys
     * start the service at once with the key's extra set to true; any other key builds the intent
     * and returns.
     */
    public static void dispatchAutoDownload(Context context, AutoDownloadService.ExtraKey extraKey) {

        Intent serviceIntent = new Intent(context, AutoDownloadService.class);
        serviceIntent.putExtra(extraKey.getValue(), true);
        if (extraKey == AutoDownloadService.ExtraKey.DO_AUTODOWNLOAD_CHECKER) {

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling again
            // replaces the existing alarm rather than adding a second one.
            PendingIntent pending = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first run fires immediately on the elapsed-time clock and then repeats every
            // AppPrefs.getUpdateInterval, waking the device if needed.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AppPrefs.getUpdateInterval(context), pending);

        } else if (extraKey == AutoDownloadService.ExtraKey.DOWNLOADER_PROGRESS_UPDATE) {
            context.startService(serviceIntent);
        } else if (extraKey == AutoDownloadService.ExtraKey.OPERATE_AUTO_DOWNLOAD) {
            context.startService(serviceIntent);
        }
    }

    /**
     * Starts the service with only the create-instance extra set, so it can build its instance
     * without running a download step.
     */
    public static void createAutoDownloadService(Context context) {
        Intent serviceIntent = new Intent(context, AutoDownloadService.class);
        serviceIntent.putExtra(AutoDownloadService.ExtraKey.CREATE_SERVICE_INSTANCE.getValue(), true);
        context.startService(serviceIntent);
    }

    public static void refreshLibraryCache(Context context, final TaskRunner.ResultCallback<Boolean> callback) {
        // Fall back to the application context when the given one is missing or finishing
        context = context instanceof Activity ? (((Activity) context).isFinishing() ? MelnevexConfig.getInstance().getContext() : context) : (context == null ? MelnevexConfig.getInstance().getContext() : context);
        // Copied to a final local so the anonymous listener below can use the chosen context.
        final Context appContext = context;
        // The request sends the session user id, the storage folder name and the app id. Both the
        // cached body and the completed body run the same merge, so one refresh can merge and
        // store twice. Token expiry is ignored, and only onError reports false.
        ApiClient.Companion.getInstance().getLibraryService().fetchMagazineLibrary(String.valueOf(ObClientMeService.getInstance().getSession().getUserId()), StorageManager.folderName, ObClientMeService.getInstance().getConfig().getAppId(), new RequestListener<GetMagazineLibraryCore>() {
            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onCachingBody(GetMagazineLibraryCore body) {
                cacheCore(body);
            }

            @Override
            public void onComplete(GetMagazineLibraryCore body) {
                completeCore(body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onResult(false);
                }

            }

            // A body that is not successful is dropped without calling the callback, so the caller
            // gets neither true nor false.
            private void cacheCore(GetMagazineLibraryCore body) {
                taskRunner.reset();
                if (body.isSuccess()) {
                    pendingAudio = false;
                    pendingMagazine = false;
                    pendingBook = false;
                    cacheMagazineInfos(body, appContext, callback);
                }
            }

            private void completeCore(GetMagazineLibraryCore body) {
                taskRunner.reset();
                if (body.isSuccess()) {
                    pendingAudio = false;
                    pendingMagazine = false;
                    pendingBook = false;
                    cacheMagazineInfos(body, appContext, callback);
                }
            }
        });
    }

    public static void setBuffetService(ServiceObserveManager buffetService) {
        LibraryCache.buffetService = buffetService;
    }

    /**
     * Returns without calling the callback when the core or its data is null.
     */
    private static void cacheMagazineInfos(final GetMagazineLibraryCore core, final Context context, final TaskRunner.ResultCallback<Boolean> callback) {
        if (core == null || core.getData() == null) {
            return;
        }
        TaskRunner taskRunner = new TaskRunner<>();
        taskRunner.setTask(new TaskRunner.Task() {
            @Override
            public Object call() {
                // Every entry in the fetched list starts as à la carte and not buffet; the buffet
                // streams later set isBuffet on codes they also contain.
                for (GetMagazineLibraryInfo libraryInfo : core.getData().getList()) {
                    libraryInfo.setIsALaCarte(true);
                    libraryInfo.setIsBuffet(false);
                    libraryInfoMap.put(libraryInfo.getCode(), libraryInfo);
                }
                // Clears the three loaded flags so the buffet loads started from the callback
                // count up from zero for this refresh.
                resetLoadFlags();
                return null;
            }

        });
        taskRunner.setCallback(new TaskRunner.ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The three loads are asynchronous and may finish in any order; markTypeLoaded
                // decides which one triggers the store.
                loadBuffetIssues(core, buffetService, context, callback, "library_cache_magazine", ContentType.MAGAZINE.getIntValue());
                loadBuffetIssues(core, buffetService, context, callback, "library_cache_book", ContentType.BOOK.getIntValue());
                loadBuffetIssues(core, buffetService, context, callback, "library_cache_audio_books", ContentType.AUDIO.getIntValue());
            }

        });
        taskRunner.execute();
    }


    private static boolean pendingMagazine = false;
    private static boolean pendingBook = false;
    private static boolean pendingAudio = false;
    private static boolean magazineLoaded = false;
    private static boolean bookLoaded = false;
    private static boolean audioLoaded = false;

    // Returns true once magazine, book and audio buffet lists have all been handled
    private static boolean markTypeLoaded(int type) {
        if (type == ContentType.MAGAZINE.getIntValue()) {
            magazineLoaded = true;
        } else if (type == ContentType.BOOK.getIntValue()) {
            bookLoaded = true;
        } else if (type == ContentType.AUDIO.getIntValue()) {
            audioLoaded = true;
        }
        return audioLoaded && magazineLoaded && bookLoaded;
    }

    public static void resetLoadFlags() {
        audioLoaded = false;
        magazineLoaded = false;
        bookLoaded = false;
    }

    /**
     * Lets other code mark loading as finished without running a refresh.
     */
    public static void setAllLoaded() {
        audioLoaded = true;
        magazineLoaded = true;
        bookLoaded = true;
    }

    public static boolean isAllLoaded() {
        return magazineLoaded && bookLoaded && audioLoaded;
    }

    private static void loadBuffetIssues(final GetMagazineLibraryCore core, ServiceObserveManager service, final Context context, final TaskRunner.ResultCallback<Boolean> callback, String observeName, final int type) {

        if (service != null) {
            // The observe key is the stream name followed by the session token, for example
            // "library_cache_book" plus the token.
            service.observe(observeName + melnevex.lib.ookbeeme.service.ObClientMeService.getInstance().getComponent().getSessionManager().getSession().getToken(), true, type, new ServiceObserveManager.LibraryCallback() {
                @Override
                public void onSuccess(LibraryCore libraryCore) {
                    // New buffet-only entries are appended to the core's own list, the same list
                    // storeLibraryCore reads, so they get persisted.
                    List<GetMagazineLibraryInfo> infoList = core.getData().getList();

                    for (LibraryIssueInfo libraryIssueInfo : libraryCore.getData().getList()) {
                        Logger.log(logTag, libraryIssueInfo.getTitle() + "" + libraryIssueInfo.getIssueCode());

                        String code = libraryIssueInfo.getIssueCode();
                        // Audio buffet items are matched by their audio id as a string instead of
                        // the issue code.
                        if (type == ContentType.AUDIO.getIntValue()) {
                            code = String.valueOf(libraryIssueInfo.getAudioId());
                        }
                        // An unknown code becomes a new buffet-only entry added to the list but
                        // not to the map. A known code gets its existing map entry flagged buffet,
                        // so it is both purchased and buffet. In demo mode neither change is made.
                        if (!libraryInfoMap.containsKey(code)) {
                            GetMagazineLibraryInfo tmp = new GetMagazineLibraryInfo(libraryIssueInfo, type);
                            tmp.setIsBuffet(true);
                            tmp.setIsALaCarte(false);
                            if (!MelnevexConfig.getInstance().isDemo()) {
                                infoList.add(tmp);
                            }
                        } else {
                            if (!MelnevexConfig.getInstance().isDemo()) {
                                libraryInfoMap.get(code).setIsBuffet(true);
                            }
                        }
                    }
                    core.getData().setList(infoList);
                    if (markTypeLoaded(type)) {
                        storeLibraryCore(core, context, callback);
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    // A failed stream still counts as loaded, so storing goes ahead without that
                    // type's buffet items instead of waiting.
                    if (markTypeLoaded(type)) {
                        storeLibraryCore(core, context, callback);
                    }
                }
            });
        }
    }

    /**
     * Collects distinct group names from entries that can be grouped and are either not book,
     * audio or writer-book types, or have a book series name.
     */
    public static Map<String, Map<String, IssueInfoSource>> getUserLibraryGroups(Context context) {
        List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();
        userLibraryInfos.addAll(LibraryCache.getAllUserLibraryInfos(context, false));
        List<String> groupList = new ArrayList<>();
        for (UserLibraryInfo userLibraryInfo : userLibraryInfos) {
            if (userLibraryInfo.canHaveGroup() && (!(userLibraryInfo.isBookType() || userLibraryInfo.isAudioType() || userLibraryInfo.isWriterBookType()) || userLibraryInfo.haveBookSeriesName())) {
                if (!groupList.contains(userLibraryInfo.getGroupName())) {
                    groupList.add(userLibraryInfo.getGroupName());
                }
            }
        }

        return buildGroupMap(context, groupList);
    }

    /**
     * Returns group name to a map from issue code to entry. A group is dropped whole if any member
     * is a book, audio, EPUB or writer-book item.
     */
    private static Map<String, Map<String, IssueInfoSource>> buildGroupMap(Context context, List<String> groupList) {
        Map<String, UserLibraryGroupItemInfo> tmpItem = new HashMap<>();
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, ObClientMeService.getInstance().getSession().getUserKey());

        // The connectivity flag is passed to the database query together with the group names.
        tmpItem.putAll(ormUserLibraryDatabaseManager.getGroupUserLibraryInfos(groupList, NetworkUtils.isConnected(context), false));

        Map<String, Map<String, IssueInfoSource>> completed = new HashMap<>();
        for (UserLibraryGroupItemInfo userLibraryGroupItemInfo : tmpItem.values()) {
            Map<String, IssueInfoSource> tmpMap = new HashMap<>();
            // Groups holding books, audio, epub or writer books are left out
            boolean skip = false;
            // For example, a group of two magazines and one book is skipped once the book is
            // reached; a group of magazines only is kept.
            for (UserLibraryInfo userLibraryInfo : userLibraryGroupItemInfo.getUserLibraryInfos()) {
                if (userLibraryInfo.isBookType() || userLibraryInfo.isAudioType() || userLibraryInfo.isEpubFormat() || userLibraryInfo.isWriterBookType()) {
                    skip = true;
                    break;
                }
                tmpMap.put(userLibraryInfo.getIssueCode(), userLibraryInfo);
            }
            if (!skip) {
                completed.put(userLibraryGroupItemInfo.getGroupName(), tmpMap);
            }
        }
        return completed;
    }

    /**
     * forceFetch and the current connectivity are both passed to the database manager, which
     * decides where the items come from.
     */
    public static List<UserLibraryInfo> getAllUserLibraryInfos(Context context, boolean forceFetch) {
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, ObClientMeService.getInstance().getSession().getUserKey());
        return ormUserLibraryDatabaseManager.getAllUserLibraryInfoItems(forceFetch, NetworkUtils.isConnected(context));
    }

    /**
     * Samples are stored the way saveSampleIssue stores them, which refuses EPUB issues: those have
     * no sample to get.
     */
    public static boolean isSampleAvailable(Context context, MagazineIssueInfo info) {
        return info != null && !info.isEpubFormat();
    }

    /**
     * EPUB issues return false and nothing is written. Otherwise the entry is saved as a sample
     * under the session user id and the library tab is refreshed. info must be non-null; unlike
     * isSampleAvailable, there is no null check.
     */
    public static boolean saveSampleIssue(Context context, MagazineIssueInfo info) {
        if (info.isEpubFormat()) {
            return false;
        } else {
            UserLibraryInfo userLibraryInfo = new UserLibraryInfo(info, true);
            userLibraryInfo.setSample(true);
            boolean inserted = userLibraryInfo.saveToDatabase(context, melnevex.lib.ookbeeme.service.ObClientMeService.getInstance().getComponent().getSessionManager().getUserId());
            FragmentTabListener.getInstance().getTabController().refresh(true, false);
            return inserted;
        }
    }

    /**
     * Writes to the database opened for the given userKey, which may differ from the session user.
     */
    public static void saveUserLibraryInfo(Context context, UserLibraryInfo info, String userKey) {
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, userKey);
        ormUserLibraryDatabaseManager.saveUserLibraryInfoInDb(info);
    }

    /**
     * Entries bought à la carte keep their row and only lose the buffet flag, so a purchase stays
     * when buffet access ends. Entries that are not à la carte are deleted.
     */
    public static void removeUserLibraryInfo(Context context, UserLibraryInfo info, String userKey) {
        if (!info.isALaCarte()) {
            OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, userKey);
            ormUserLibraryDatabaseManager.removeUserLibraryInfoInDb(info);

        } else {
            info.setIsBuffet(false);
            saveUserLibraryInfo(context, info, userKey);
        }
    }

    /**
     * Converts every merged entry to a UserLibraryInfo and writes them on the shared runner, then
     * reports true to the listener.
     */
    private static void storeLibraryCore(final GetMagazineLibraryCore core, final Context context, final TaskRunner.ResultCallback<Boolean> listener) {
        taskRunner.reset();
        taskRunner.setTask(new TaskRunner.Task() {
            @Override
            public Object call() {
                List<UserLibraryInfo> list = new ArrayList<>();
                // keepMap gets every code in the list, including audio entries skipped below, and
                // is passed with the list to the server update.
                androidx.collection.ArrayMap<String, GetMagazineLibraryInfo> keepMap = new androidx.collection.ArrayMap<>();
                for (GetMagazineLibraryInfo info : core.getData().getList()) {
                    keepMap.put(info.getCode(), info);
                    UserLibraryInfo userLibraryInfo = new UserLibraryInfo(info);
                    // Audio rows are linked to their per-user audio record: when findOrCreate
                    // returns null the row is left out, otherwise the recent read date is copied
                    // from the record before it is saved.
                    if (userLibraryInfo.getItemType().equalsIgnoreCase("Audio")) {
                        ObAudioUserData audioData = ObAudioUserData.findOrCreate(melnevex.lib.ookbeeme.service.ObClientMeService.getInstance().getComponent().getSessionManager().getSession().getUserKey(), userLibraryInfo.toAudioRetrieveLibraryInfo(), context);
                        if (audioData == null) {
                            continue;
                        } else {
                            userLibraryInfo.setRecentReadDate(audioData.getRecentReadDate());
                        }
                        audioData.save(context);
                    } else if (userLibraryInfo.getItemType().equalsIgnoreCase("WriterBook")) {
                        // Writer-book rows are deleted from the database before being added to the
                        // list again.
                        userLibraryInfo.deleteFromDatabase(context, melnevex.lib.ookbeeme.service.ObClientMeService.getInstance().getComponent().getSessionManager().getUserId());
                    }
                    list.add(userLibraryInfo);
                }
                OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, melnevex.lib.ookbeeme.service.ObClientMeService.getInstance().getComponent().getSessionManager().getUserKey());
                ormUserLibraryDatabaseManager.updateUserLibraryInfosFromServer(list, keepMap);
                // Runs after the database update so the read timestamps land on rows that already
                // exist.
                clearReadedFlags(keepMap.keySet(), context);
                return null;
            }

        });
        taskRunner.setCallback(new TaskRunner.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
        taskRunner.execute();

    }


    /**
     * Uses app preference keys that equal a library code as read markers. Each match is removed
     * and that entry's read date is set to the current ISO timestamp. Empty preferences return
     * early, before the database is opened.
     */
    private static void clearReadedFlags(Collection<? extends String> list, Context context) {
        SharedPreferences prefs = AppPreferences.getAppPrefs(context);
        Map<String, ?> keys = prefs.getAll();
        if (keys.isEmpty()) {
            return;
        }
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(context, ObClientMeService.getInstance().getSession().getUserKey());
        for (String code : list) {
            if (prefs.contains(code)) {
                // Each removal is applied on its own, without waiting for the write to finish.
                prefs.edit().remove(code).apply();
                ormUserLibraryDatabaseManager.updateReadedUserLibraryInfo(code, DateUtils2.currentIsoTimestamp());
            }
        }

    }
}
