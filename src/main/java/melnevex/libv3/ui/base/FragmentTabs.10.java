package melnevex.libv3.ui.base;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.app.AppConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import logging.Logger;
import melnevex.lib.AppSession;
import melnevex.lib.DeviceUtils;
import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.analytic.AnalyticObservable;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.BooleanCore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogManager;
import melnevex.lib.ui.download.DownloadStateListener;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialogFragment;
import melnevex.lib.v3.audio.AudioDownloadItem;
import melnevex.lib.v3.audio.AudioDownloadListener;
import melnevex.lib.v3.audio.CompactItem;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.account.AccountListener;
import melnevex.libv3.buffet.cleanup.AudioCleanupHandler;
import melnevex.libv3.buffet.cleanup.TempFileRemover;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.buffet.core.BuffetManager;
import melnevex.libv3.buffet.core.BuffetPromotionLoader;
import melnevex.libv3.buffet.observe.ServiceObserveManager;
import melnevex.libv3.buffet.reader.EpubIssueReader;
import melnevex.libv3.buffet.loader.PdfIssueReader;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.service.account.StatusLoader;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.tab.StoreFragment;
import melnevex.libv3.ui.base.audiodownload.AllMyLibraryFragment;
import melnevex.libv3.utilities.AccountUtils;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.SamplePlayer;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
public class FragmentTabs extends ObAppCompatActivity implements Observer {
    private final static int DEFAULT_TAB = 0;
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    public final static int REQUEST_CODE = 1122;

    public final static int TAB_FIRST = 0;
    public final static int TAB_SECOND = 1;
    public final static int TAB_THIRD = 2;

    // Android view widget
    private LinearLayout tabContainer;
    private static TextView titleView2;
    private static ImageView headerImage;
    private Drawable placeholderDrawable;
    private DrawerLayout drawerLayout;

    public static String currentTabTag;
    private String currentTabState = "n";

    private SettingsMenuFragment tabController;
    public TabFragmentSwitcher homeAdapter;
    public static boolean autoDownloadEnabled = false;

    // google analytics activity tracking
    private static boolean analyticsActivityStarted = false;

    // for audio
    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;

    /**
     * Schedules a fresh launch of this activity, then ends the current process. The alarm has to
     * be set before the process is killed, or nothing would be left to start the new instance.
     */
    public static void restartApp(Context c) {

        // relaunch this activity shortly after the process is killed
        Intent startActivity = new Intent(c.getApplicationContext(), FragmentTabs.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from outside any running task.
        PendingIntent pIntent = PendingIntent.getActivity(c, 123456, startActivity, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // RTC fires 100 ms after the current wall-clock time. Unlike RTC_WAKEUP, it does not wake
        // a sleeping device, so the relaunch can be delayed until the device is awake.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pIntent);

        // kill the current process
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private boolean freemiumShown;

    public boolean isFreemiumShown() {
        return freemiumShown;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for facebook statistic
        AppEventsLogger.activateApp(this);

        // for image loader resume
        ImageLoader.getInstance().resume();

        // for audio register headset and call state
        registerHeadsetReceiver();
        registerCallReceiver();

        // read scheme from sharePreference
        SharedPreferences sp = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // SCHEME_HISTORY holds a deep link saved for later. A null value means there is nothing to
        // open.
        String scheme = sp.getString("SCHEME_HISTORY", null);

        Logger.debug("gcmactivity", "scheme " + scheme);

        // The key is removed right after navigating, so a stored scheme is opened on only one
        // resume. Later resumes skip this block.
        if (scheme != null) {
            ContentNavigator.navigate(scheme, null, 0, MelnevexConfig.getInstance().getCurrentActivity(), 0, false);

            // clear scheme after use
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("SCHEME_HISTORY");
            editor.apply();
        }

        refreshFreeTab();
    }
    /**
     * Pushes every purchase log not yet marked as sent to the server, with one request per log.
     */
    private void syncUnSyncedPurchaseLogs() {
        List<UserPurchaseLogInfo> logs = new ArrayList<>();
        // A copy of the unsynced logs, so the list cleared at the end is not the one returned by
        // the database manager.
        logs.addAll(OrmUserPurchaseLogDbManager.INSTANCE.getAllUnSyncLogInfo());
        if (!logs.isEmpty()) {
            String unique_id = StorageManager.uniqueId;
            // Each listener captures its own log. The callbacks therefore update the right row
            // even though they run after the loop has finished.
            for (final UserPurchaseLogInfo log : logs) {
                final int oid = log.getMelnevexNumbericId();
                NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(log, unique_id, oid, new RequestListener() {
                    @Override
                    public void onCachingBody(Object result) {
                        handleCachingResult((BooleanCore) result);
                    }

                    @Override
                    public void onComplete(Object result) {
                        handleCompleteResult((BooleanCore) result);
                    }

                    // The cached and live responses are handled the same way. A log is marked as
                    // sent only when the response exists, isSuccess() is true and the result is
                    // true. Anything else leaves it unsynced, so the next call retries it.
                    public void handleCachingResult(BooleanCore core) {

                        if (core != null && core.isSuccess() && core.getData().getResult()) {
                            log.setIsLoggedToServer(true);
                            log.createOrUpdateToDatabase();
                        }
                    }

                    public void handleCompleteResult(BooleanCore core) {
                        if (core != null && core.isSuccess() && core.getData().getResult()) {
                            log.setIsLoggedToServer(true);
                            log.createOrUpdateToDatabase();
                        }
                    }

                    // On error or token expiry the log stays unsynced and will be sent again on a
                    // later call.
                    @Override
                    public void onError(@NotNull ErrorInfo error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });
            }

        }
        // Clearing only empties the local copy. Requests already issued and their callbacks are
        // not affected.
        logs.clear();
    }

    private Runnable pendingRunnable;

    /**
     * Reloads the download queue saved by saveDownloadQueueState, restarts it and tells the user
     * how many items were restored.
     */
    private void promptResumeDownloads() {

        // The user is initialised before the session check below, so that check sees the current
        // account.
        AccountUtils.initUser(this, ObClientMeService.getInstance().getAccount().getUser().getUserId());

        if (AppSession.getInstance().getCurrentUser() == null) {
            handleMissingUser();
            return;
        }

        /**
         * get pending download queue
         */
        ArrayMap<String, DownloadQueueCacheInfo> mQueueList = AppPreferences.loadDownloadQueue(this);

        /**
         * restore the queue and display warning dialog
         */
        if (!mQueueList.isEmpty()) {
            // The queue is restarted before the dialog appears. Choosing the negative button or
            // cancelling only closes the dialog and does not stop the restored downloads.
            resumeDownloadQueue(mQueueList, true, false);
            // The message includes the number of restored entries. With 3 saved items it reads as
            // prefix, "3", the items word, then the suffix, all separated by spaces.
            DialogHelper.show(this, AlertDialogUtil.create(this, true, getString(R.string.resume_download_title), getString(R.string.resume_download_message_prefix) + " " + mQueueList.size() + " " + getString(R.string.resume_download_message_items) + " " + getString(R.string.resume_download_message_suffix), getString(R.string.resume_download_positive), getString(R.string.resume_download_negative), true, true, new AlertDialogUtil.DialogButtonListener() {
                @Override
                public void onConfirm() {
                    DownloadQueueDialogFragment mFragment = new DownloadQueueDialogFragment(AppConstants.isAudioEnabled, true);
                    mFragment.setPrimaryColor(androidx.core.content.c_2.c(FragmentTabs.this, R.color.download_queue_primary));
                    mFragment.setSecondaryColor(androidx.core.content.c_2.c(FragmentTabs.this, R.color.download_queue_secondary));
                    mFragment.show(FragmentTabs.this.getSupportFragmentManager(), "");
                }
            }, null, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            }));
        }
    }

    /**
     * Turns each saved queue entry into a DownloadItem of the matching format and registers it
     * with DownloadQueueManager. When isResumeAll is true, every item goes to the paused list,
     * whatever status was saved for it.
     */
    private void resumeDownloadQueue(ArrayMap<String, DownloadQueueCacheInfo> mQueueList, boolean isAutoStart, final boolean isResumeAll) {
        if (AppSession.getInstance().getCurrentUser() == null) {
            handleMissingUser();
            return;
        }
        /**
         * get queue items in local
         */
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(this, ObClientMeService.getInstance().getAccount().getUser().getUserId());
        List<String> issueCodes = new ArrayList<>();
        for (DownloadQueueCacheInfo cacheInfo : mQueueList.values()) {
            issueCodes.add(cacheInfo.getIssueCode());
        }
        List<UserLibraryInfo> mUserLibraryInfos = databaseManager.getUserLibraryInfosByIssueCode(issueCodes);

        // Set before any item is added, so the queue manager sees the auto-start choice when items
        // arrive.
        StorageManager.autoStartQueue = isAutoStart;

        for (UserLibraryInfo libraryInfo : mUserLibraryInfos) {
            // Entries without a matching local library row are skipped. Only issue codes found in
            // the database can be resumed.
            if (libraryInfo == null) continue;
            ActiveFormat activeFormat;
            DownloadItem mItem;
            /**
             * set current progress from download queue cached
             */
            int progress = 0;
            DownloadQueueStatus status = DownloadQueueStatus.Queue;

            // If no cache entry matches the issue code, the item starts at progress 0 with Queue
            // status.
            if (mQueueList.get(libraryInfo.getIssueCode()) != null) {
                progress = mQueueList.get(libraryInfo.getIssueCode()).getDownloadQueueProgress();
                status = mQueueList.get(libraryInfo.getIssueCode()).getDownloadQueueStatus();
            }
            // The saved progress is put back before the item is built, so the download item starts
            // from the stored value.
            libraryInfo.setCurrentContentSize(progress);

            /**
             * convert queue cached into download item
             */
            if (libraryInfo.isEpubFormat()) {
                mItem = new EpubIssueReader(MelnevexConfig.getInstance().getCurrentActivity(), libraryInfo, new DownloadStateListener() {
                    @Override
                    public void onRemoveAllReading() {
                    }

                    @Override
                    public void onRemoveReading(boolean isReadingOnly) {
                    }

                    @Override
                    public void onDownloadFinished(DownloadState state, ActiveFormat activeFormat) {
                        LibraryUtils.getInstance().setRefreshing(false);
                        LibraryUtils.getInstance().saveIssueFormat(state.getIssueCode(), activeFormat, true);
                        FragmentTabListener.getInstance().getListener().onLibraryChanged(true, false);
                    }

                    @Override
                    public void onRefresh() {
                    }
                });
                activeFormat = ActiveFormat.Epub;
            } else if (libraryInfo.isAudioType()) {
                mItem = new AudioDownloadItem(MelnevexConfig.getInstance().getAppContext(), libraryInfo, new AudioDownloadListener() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onStopped(CompactItem item) {
                        FragmentTabListener.getInstance().getListener().onLibraryChanged(true, false);
                        LibraryUtils.getInstance().setRefreshing(false);
                    }

                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onCompleted(CompactItem item) {
                        LibraryUtils.getInstance().setRefreshing(false);
                        LibraryUtils.getInstance().saveIssueFormat(item.getIssueCode(), ActiveFormat.Audio, true);
                        FragmentTabListener.getInstance().getListener().onLibraryChanged(true, false);
                    }

                    @Override
                    public void onFailed(CompactItem item) {

                    }
                });
                activeFormat = ActiveFormat.Audio;
            } else {
                mItem = new PdfIssueReader(MelnevexConfig.getInstance().getCurrentActivity(), libraryInfo, new DownloadStateListener() {
                    @Override
                    public void onRemoveAllReading() {
                    }

                    @Override
                    public void onRemoveReading(boolean isReadingOnly) {
                    }

                    @Override
                    public void onDownloadFinished(DownloadState state, ActiveFormat activeFormat) {
                        LibraryUtils.getInstance().setRefreshing(false);
                        LibraryUtils.getInstance().saveIssueFormat(state.getIssueCode(), activeFormat, true);
                        FragmentTabListener.getInstance().getListener().onLibraryChanged(true, false);
                    }

                    @Override
                    public void onRefresh() {
                    }
                }, true);
                activeFormat = ActiveFormat.PDF;
            }

            /**
             * add queue into download queue cached
             */
            if (isResumeAll) {
                // Resume-all sends every item to the paused list, regardless of its saved status.
                DownloadQueueManager.getInstance().addToPaused(new ContentItem(libraryInfo.getIssueCode(), libraryInfo.getContentType(), mItem, activeFormat), false);
            } else {
                // Otherwise the saved status decides where the item goes. An item whose status is
                // neither Queue nor Pause is built but never added.
                if (status == DownloadQueueStatus.Queue) {
                    DownloadQueueManager.getInstance().addToQueue(new ContentItem(mItem.getLibraryInfo().getIssueCode(), libraryInfo.getContentType(), mItem, activeFormat), false);
                } else if (status == DownloadQueueStatus.Pause) {
                    DownloadQueueManager.getInstance().addToPaused(new ContentItem(libraryInfo.getIssueCode(), libraryInfo.getContentType(), mItem, activeFormat), false);
                }
            }
        }

        // flush() runs only after a resume-all, once every item has been placed in the paused
        // list.
        if (isResumeAll) {
            DownloadQueueManager.getInstance().flush();
        }

        // start() runs in every case, including when no entries matched.
        DownloadQueueManager.getInstance().start();
    }

    /**
     * Writes the current queued and paused items to preferences, so promptResumeDownloads can
     * restore them on the next launch.
     */
    private void saveDownloadQueueState() {
        // The old saved queue is cleared first, so items that have since finished or been removed
        // do not come back.
        AppPreferences.clearDownloadQueue(this);
        /**
         * Save List of download queue
         */
        List<DownloadQueueCacheInfo> mQueueList = new ArrayList<>();
        List<DownloadQueueCacheInfo> mPauseList = new ArrayList<>();
        List<ContentItem> mQueueInfo = DownloadQueueManager.getInstance().getQueueItems();
        List<ContentItem> mPauseInfo = DownloadQueueManager.getInstance().getPausedItems();
        for (int i = 0; i < mQueueInfo.size(); i++) {
            ContentItem contentItem = mQueueInfo.get(i);
            DownloadQueueCacheInfo info = new DownloadQueueCacheInfo();
            info.setContentType(contentItem.getContentType());
            info.setDownloadQueueProgress(contentItem.getProgress().getLibraryInfo().getCurrentContentPercent());
            info.setDownloadQueueStatus(DownloadQueueStatus.Queue);
            // Timestamps are spaced one second apart by list position (index 0 gives +0 ms, index
            // 2 gives +2000 ms), which keeps the original order recoverable.
            info.setDownloadQueueTimeStamp(DeviceUtils.getTimeStamp(i * 1000));
            info.setFormat(contentItem.getDetail());
            info.setIssueCode(contentItem.getName());
            mQueueList.add(info);
        }
        for (int i = 0; i < mPauseInfo.size(); i++) {
            ContentItem contentItem = mPauseInfo.get(i);
            DownloadQueueCacheInfo info = new DownloadQueueCacheInfo();
            info.setContentType(contentItem.getContentType());
            info.setDownloadQueueProgress(contentItem.getProgress().getLibraryInfo().getCurrentContentPercent());
            info.setDownloadQueueStatus(DownloadQueueStatus.Pause);
            info.setDownloadQueueTimeStamp(DeviceUtils.getTimeStamp(i * 1000));
            info.setFormat(contentItem.getDetail());
            info.setIssueCode(contentItem.getName());
            mPauseList.add(info);
        }
        // Queued items are saved before paused ones. Each entry carries its own status, so the two
        // groups can be told apart when restored.
        AppPreferences.saveDownloadQueue(this, mQueueList);
        AppPreferences.saveDownloadQueue(this, mPauseList);
    }

    /**
     * The loader reports through the observer manager, and this activity is attached as an
     * observer to receive the result.
     */
    private void showBuffetPromotion() {
        ServiceObserveManager mServiceObserveManager = new ServiceObserveManager();
        mServiceObserveManager.attach(this);
        new BuffetPromotionLoader().setContext(this).setObserver(mServiceObserveManager).execute(false);
    }

    private void requestAccountInfo() {
        /**
         * request user account info to get user status
         */
        if (!ObClientMeService.getInstance().getAccount().isLoggedIn()) {
            return;
        }
        // Runs only for a logged-in account. The status is loaded for its side effects, since both
        // callbacks are empty.
        StatusLoader.create().load(this, new StatusLoader.StatusCallback() {
            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onComplete(ResourceListResponse obj) {
            }
        });

    }


    private AccountListener accountListener;

    /**
     * Listens for headset plug and unplug broadcasts for audio playback.
     */
    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver, filter);
    }

    /**
     * Listens for outgoing calls and phone-state changes, so audio can react to calls.
     */
    private void registerCallReceiver() {
        // Register Call state receiver
        final IntentFilter callfilter = new IntentFilter();
        callfilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        callfilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(callReceiver, callfilter);
    }

    private SharedPreferences preferences;

    public Runnable accountRefreshTask;

    @Override
    protected void onPause() {
        super.onPause();
        // for facebook statistic
        AppEventsLogger.deactivateApp(this);

        // for image loader pause
        ImageLoader.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DownloadQueueManager.getInstance().flush();

        /**
         * save current download queue state to local
         */
        saveDownloadQueueState();

        // Only shuts the music service down if an instance exists.
        if (MusicService.n() != null) {
            MusicService.n().onDestroy();
        }
        // for google analytic
        if (analyticsActivityStarted) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
            // The static flag is reset so the activity stop is reported only once per start.
            analyticsActivityStarted = false;
        }

        AppSession.getInstance().release();

        // audio player release
        SamplePlayer.getInstance().release();

        // enable auto download
        if (autoDownloadEnabled) {
            // When enabled, hands auto-download off to the service after the activity goes away.
            LibraryCache.dispatchAutoDownload(MelnevexConfig.getInstance().getAppContext(), AutoDownloadService.ExtraKey.OPERATE_AUTO_DOWNLOAD);
        }

        /**
         * remove account refresh task
         */
        handler.removeCallbacks(accountRefreshTask);

        /**
         * Un-register headset and call receivers
         */
        try {
            // unregisterReceiver throws if a receiver was never registered. The exception is
            // swallowed so the rest of the teardown still runs.
            unregisterReceiver(headSetReceiver);
            unregisterReceiver(callReceiver);
        } catch (Exception e) {

        }

        // Removes every observer from the shared analytics observable, including observers
        // registered by other screens.
        AnalyticObservable.getInstance().deleteObservers();

        /**
         * clean audio list from device
         */
        AudioCleanupHandler.getInstance().cleanup(this);

        /**
         * clean user library list from device
         */
        UserLibraryCleanupHandler.getInstance().cleanup(this);

        // remove temp library
        TempFileRemover.getInstance(this).removeAllItems(false);

    }

    private ProgressDialog loadingDialog2;
    private BuffetGuideDialog alertDialog2;
    private View.OnClickListener clickListener;
    private final Handler mainHandler;
    private boolean isLowDataChecked;
    private Handler handler = new Handler();

    /**
     * start audio widget service
     */
    private void startAudioWidgetService() {
        NewObService.Companion.getInstance().getObAudioAPI().startGetAudioWidgetPackage();
    }

    public void handleInboxAction(String type, String target, AudioBookInfo audioBookInfo) {
        new ContentNavigator(this).openAudioBook(audioBookInfo, target);
    }

    /**
     * Maps an inbox or deep-link type to a menu item and header title, then shows the matching
     * content. A type that matches no branch selects no menu item, but is still passed to
     * selectTab.
     */
    private void routeToScreen(String type, String target) {
        super.onPostResume();
        Bundle params = null;
        // The home tab is always selected. An info dialog is added only when the requested
        // target's content type is disabled in the resource configuration.
        if (type.equals(getResources().getString(R.string.tab_home))) {
            setHeaderTitle(getString(R.string.title_main));
            tabController.setSelectedItemId(99020);

            // show info dialog when the requested content type is disabled
            if (target.equals(getResources().getString(R.string.home_target_magazine))
                    && !MelnevexConfig.getInstance().getAppContext().getResources().getBoolean(R.bool.is_magazine_enabled)) {
                showInfoDialog();
            } else if (target.equals(getResources().getString(R.string.home_target_book))
                    && !MelnevexConfig.getInstance().getAppContext().getResources().getBoolean(R.bool.is_book_enabled)) {
                showInfoDialog();
            } else if (target.equals(getResources().getString(R.string.home_target_comic))
                    && !MelnevexConfig.getInstance().getAppContext().getResources().getBoolean(R.bool.is_comic_enabled)) {
                showInfoDialog();
            } else if (target.equals(getResources().getString(R.string.home_target_audio))
                    && !MelnevexConfig.getInstance().getAppContext().getResources().getBoolean(R.bool.is_audio_enabled)) {
                showInfoDialog();
            }

        } else if (type.equals(getResources().getString(R.string.tab_my_library))) {
            setHeaderTitle(getString(R.string.title_main));
            tabController.setSelectedItemId(99044);
        } else if (type.equals(getResources().getString(R.string.tab_live))) {
            setHeaderTitle(getString(R.string.title_main));
            tabController.setSelectedItemId(99021);
        } else if (type.equals(getResources().getString(R.string.tab_cart))) {
            setHeaderTitle(getString(R.string.title_cart));
            tabController.setSelectedItemId(99024);
        } else if (type.equals(getResources().getString(R.string.tab_notification))) {
            setHeaderTitle(getString(R.string.title_notification));
            tabController.setSelectedItemId(99025);
        } else if (type.equals(getResources().getString(R.string.tab_profile))) {
            setHeaderTitle(getString(R.string.title_profile));
            tabController.setSelectedItemId(99026);
        } else if (type.equals(getResources().getString(R.string.tab_settings))) {
            setHeaderTitle(getString(R.string.title_settings));
            tabController.setSelectedItemId(99027);
        } else if (type.equals(getResources().getString(R.string.tab_license))) {
            setHeaderTitle(getString(R.string.title_license));
            tabController.setSelectedItemId(99047);
        } else if (type.equals(getString(R.string.tab_account))) {
            setHeaderTitle(getString(R.string.title_account));
            tabController.setSelectedItemId(99048);
        } else if (type.equals(getString(R.string.tab_edit_profile))) {
            setHeaderTitle(getString(R.string.title_edit_profile));
            tabController.setSelectedItemId(99049);
        } else if (type.equals(getString(R.string.tab_feedback))) {
            // Feedback and privacy policy set no title, so the previous header title stays.
            tabController.setSelectedItemId(99052);
        } else if (type.equals(getString(R.string.tab_privacy_policy))) {
            tabController.setSelectedItemId(99039);
        } else if (type.equals(getString(R.string.tab_store))) {
            // The store is the only branch that passes params. A switch state of 0 opens the à la
            // carte mode, and any other value opens buffet mode.
            setHeaderTitle("");
            type = getString(R.string.tab_store);
            params = new Bundle();
            if (getSwitchState() == 0) {
                tabController.setSelectedItemId(99057);
                params.putSerializable("MODE", StoreFragment.StoreMode.ALACARTE_MODE);
            } else {
                tabController.setSelectedItemId(99058);
                params.putSerializable("MODE", StoreFragment.StoreMode.BUFFET_MODE);
            }

        }

        // update tab ui
        tabController.notifyCountersChanged();
        // Open dialogs are dismissed before switching, so the selected tab is not left hidden
        // behind a dialog.
        tabController.refreshMenuAdapter();

        // hide all shown dialog for intent access
        DialogManager.dismissAll();

        // update content ui
        homeAdapter.selectTab(type, target, params);

        setNavigationBarVisible(true);

        /**
         * for reorganize Library adapter
         */
        if (ObClientMeService.getInstance().getAccount().isLoggedIn()) {
            // The library is reorganised for the target only when logged in and when the library
            // fragment is already added and is an AllMyLibraryFragment.
            if (isFragmentAdded(getResources().getString(R.string.tab_my_library))) {
                Fragment fragment = findFragmentByTag(getResources().getString(R.string.tab_my_library));
                if (fragment != null) {
                    if (fragment instanceof AllMyLibraryFragment) {
                        AllMyLibraryFragment allMyLibraryFragment = (AllMyLibraryFragment) fragment;
                        allMyLibraryFragment.reorganizeLibrary(target);
                    }
                }
            }
        }
    }

    /**
     * The title text and header image are toggled as a pair, so only one of them is visible at a
     * time.
     */
    public void showImageEmptyState() {
        titleView2.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
    }

    public void showTextEmptyState() {
        titleView2.setVisibility(View.VISIBLE);
        headerImage.setVisibility(View.GONE);
    }

    public void hideTabContainer() {
        tabContainer.setVisibility(View.GONE);
    }

    public void showTabContainer() {
        // The tab container is shown only once catalog info has loaded. Otherwise the call does
        // nothing.
        if (BuffetManager.getInstance().getCatalogInfo() != null)
            tabContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the tab container into a tappable banner that opens the country dialog and passes the
     * listener through.
     */
    public void showRetryBanner(final DialogInterface.OnClickListener listener) {
        titleView2.setVisibility(View.GONE);
        tabContainer.setVisibility(View.VISIBLE);
        tabContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTabs.this.showCountryDialog(listener);
            }
        });
        // Uses the flag for the catalog's country when one is loaded, and falls back to "th" when
        // not.
        CatalogInfo catalogInfo = BuffetManager.getInstance().getCatalogInfo();
        if (catalogInfo != null) {
            setCountryFlag(catalogInfo.getCountryCode());
        } else {
            setCountryFlag("th");
        }
    }

}
