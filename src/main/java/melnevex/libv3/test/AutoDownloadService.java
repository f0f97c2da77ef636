/*
 * Runs as a started Android service. It checks the user's library for issues to auto-download,
 * tells the user in a notification, and shows a progress notification for the active reader's
 * download. Each start intent carries one boolean extra named by ExtraKey. onStartCommand acts
 * only when the network is up, the user is logged in and the allowed auto-download count is above
 * zero. The operate path and each progress tick call createServiceInstance, which points shared
 * singletons at this service. Tapping the check notification restarts the service with the operate
 * extra, which starts AutoDownloader. Notification builders are cached by type in a static map and
 * shared with the progress thread, which locks on the builder.
 */
package melnevex.libv3.test;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import melnevex.lib.AppSession;
import melnevex.lib.ServiceManager;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPrefs;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.utilities.AutoDownloader;
import melnevex.libv3.utilities.LibraryUtils;

public class AutoDownloadService extends Service {

    /**
     * sendNotification posts every notice under this id, so each new notice replaces the one
     * before it.
     */
    public static final int AUTO_DOWNLOAD_NOTICE_ID = 10000;
    public static final int DOWNLOADER_PROGRESS_UPDATE_ID = 10001;
    /**
     * Static and keyed by NotificationType label, so builders and every setting made on them
     * outlive one service instance and carry over to later notifications.
     */
    private final static Map<String, NotificationCompat.Builder> notificationCache = new HashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class.
     * createServiceInstance registers this same handler with ServiceManager.
     */
    private final static Handler handler = new Handler();
    private String tag = AutoDownloadService.class.getSimpleName();
    /**
     * A BuffetSetting whose methods all do nothing, and whose getters return null or an empty
     * string. createServiceInstance installs it only when FragmentTabListener has no setting yet.
     */
    private BuffetSetting listener = new BuffetSetting() {
        @Override
        public void setVisible(boolean visible) {

        }

        @Override
        public MagazineBuffetView getBuffetView() {
            return null;
        }

        @Override
        public void onToggle(boolean collapsed, boolean forceReload) {

        }

        @Override
        public void onDataChanged(int index, Object model) {

        }

        @Override
        public void onItemSelected(int type, String contentCode, String authorName, AudioBookInfo audioBookInfo) {

        }

        @Override
        public void setLoading(boolean isLoading) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onReload() {

        }

        @Override
        public void onClear() {

        }

        @Override
        public void onScrollToTop() {

        }

        @Override
        public void onStateChanged(boolean isActive, boolean isBusy) {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onTabSelected(int index) {

        }

        @Override
        public void showMessage(String message) {

        }

        @Override
        public void openLink(String linkUrl, String title) {

        }

        @Override
        public void onMessage(String title, String message) {

        }

        @Override
        public void onContentTypeChanged(ContentType contentType) {

        }

        @Override
        public String getTabName() {
            return "";
        }

        @Override
        public String getSource() {
            return "";
        }

        @Override
        public void onBackPressed() {

        }
    };

    /**
     * Returns the shared static handler that createServiceInstance registers.
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Legacy start callback that only logs; the work happens in onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Logger.debug(tag, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(tag, "onStartCommand");
        // If any of the three checks fails, nothing runs and START_NOT_STICKY tells the system not
        // to recreate the service.
        if (ActivityUtils.isNetworkAvailable(this)
                && ObClientMeService.getInstance().getUser().isLoggedIn()
                && AppPrefs.getMaxAutoDownloads(this) > 0) {
            // A sticky restart may deliver a null intent. Then nothing runs, but the result stays
            // START_STICKY.
            if (intent != null && intent.getExtras() != null) {
                Bundle extra = intent.getExtras();
                // Only the first true extra is handled, in this order: create, operate, checker,
                // progress.
                if (extra.getBoolean(ExtraKey.CREATE_SERVICE_INSTANCE.getValue())) {
                    createServiceInstance();
                } else if (extra.getBoolean(ExtraKey.OPERATE_AUTO_DOWNLOAD.getValue())) {
                    Map<String, Map<String, IssueInfoSource>> userDownloadList = LibraryCache.getUserLibraryGroups(this);
                    // With an empty library grouping, nothing starts and no progress notification
                    // is made.
                    if (userDownloadList.size() > 0) {
                        createServiceInstance();
                        // maxParallel comes from the logged-in user's download settings. The
                        // singletons wired just above must be in place before AutoDownloader runs.
                        new AutoDownloader().startAutoDownload(this, userDownloadList, ObClientMeService.getInstance().getUser().getConfig().getDownloadSettings().getMaxParallel());
                        updateDownloadProgress();
                    }
                } else if (extra.getBoolean(ExtraKey.DO_AUTODOWNLOAD_CHECKER.getValue())) {
                    doAutoDownloadCheck();
                } else if (extra.getBoolean(ExtraKey.DOWNLOADER_PROGRESS_UPDATE.getValue())) {
                    updateDownloadProgress();
                }
            }
            return Service.START_STICKY;
        } else {
            return Service.START_NOT_STICKY;
        }
    }

    private void createServiceInstance() {
        Logger.debug(tag, "createServiceInstance");
        // Registers the static handler again when the manager holds no handler or holds a
        // different one.
        if (ServiceManager.getInstance() == null || ServiceManager.getInstance().getHandler() == null || ServiceManager.getInstance().getHandler() != handler) {
            ServiceManager.getInstance().register(MelnevexConfig.getInstance().getServiceKey(), handler);
        }

        // Calls createInstance when the shared context is missing or is already this service. A
        // context that belongs to some other component is left as it is.
        if (ObServiceContext.getInstance() == null || ObServiceContext.getInstance().getContext() == null || ObServiceContext.getInstance().getContext() == this) {
            ObServiceContext.getInstance().createInstance(this);
        }

        // Initializes LibraryUtils when it or the library config is missing. Its listener reacts
        // to removed usage items by clearing their saved state.
        if (LibraryUtils.getInstance() == null || MelnevexConfig.getInstance().getLibraryConfig() == null) {
            LibraryUtils.initialize(new FileSizeCalculator.Listener() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onItemRemoved(UsageItemTarget target) {
                    SharedPreferences prefs = AppPreferences.getPrefsByName(AutoDownloadService.this, ObClientMeService.getInstance().getUser().getConfig().getPrefsName());
                    // Two separate edits, each applied asynchronously, remove the item's pin key
                    // and its code key from the user's preferences.
                    prefs.edit().remove(target.getPinKeyCode()).apply();
                    prefs.edit().remove(target.getCode()).apply();

                    // Clears the downloaded flag only when the item is still in the user library
                    // database and is currently marked as downloaded for that format.
                    if (OrmUserLibraryDatabaseManager.getInstance(AutoDownloadService.this, ObClientMeService.getInstance().getUser().getConfig().getPrefsName()).getUserLibraryInfo(target.getCode()) != null
                            && AppPreferences.isDownloaded(AutoDownloadService.this, target.getCode(), target.getFormat())) {
                        AppPreferences.setDownloaded(AutoDownloadService.this, target.getCode(), target.getFormat(), false);
                    }
                }
            });
        }

        if (FragmentTabListener.getInstance() == null || FragmentTabListener.getInstance().getBuffetSetting() == null) {
            FragmentTabListener.getInstance().setBuffetSetting(listener);
        }
    }

    private void doAutoDownloadCheck() {
        Logger.debug(tag, "doAutoDownloadCheck");
        // Posts a "request Started" notice first. The count notice comes later, from the
        // asynchronous callback.
        sendNotification("request Started", NotificationType.AUTO_DOWNLOAD_NOTICE);
        LibraryCache.refreshLibraryCache(this, new com.async.task.TaskRunner.ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean result) {
                //download checker
                Map<String, Map<String, IssueInfoSource>> userDownloadList = LibraryCache.getUserLibraryGroups(AutoDownloadService.this);
                // Only computes the list and starts nothing. For a list of 3 items the notice
                // reads "there is 3 issues to update", and tapping it sends the operate extra.
                List autoDownloadList = new AutoDownloader().getAutoDownloadList(AutoDownloadService.this, userDownloadList, ObClientMeService.getInstance().getUser().getConfig().getDownloadSettings().getMaxParallel());
                if (autoDownloadList.size() > 0) {
                    sendNotification("there is " + autoDownloadList.size() + " issues to update", NotificationType.AUTO_DOWNLOAD_NOTICE);
                } else {
                    Logger.debug(tag, "doAutoDownloadCheck, autoDownloadList.size()==0");
                }
            }
        });
    }

    @Override
    public void onCreate() {
        Logger.debug(tag, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.debug(tag, "onDestroy");
        super.onDestroy();
    }

    @Nullable()
    @Override
    public IBinder onBind(Intent arg) {
        return null;
    }

    private void updateDownloadProgress() {
        // Goes ahead only when the active viewer's reader exposes a download state.
        if (AppSession.getInstance() != null && AppSession.getInstance().getActiveViewer() != null && AppSession.getInstance().getActiveViewer().getReader() != null && AppSession.getInstance().getActiveViewer().getReader().getDownloadState() != null) {
            final DownloadState state = AppSession.getInstance().getActiveViewer().getReader().getDownloadState();
            final NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = getNotification(NotificationType.DOWNLOADER_PROGRESS_UPDATE);
            // String.valueOf turns a null issue source into the text "null".
            final String issueSource = String.valueOf(AppSession.getInstance().getActiveViewer().getReader().getIssueSource());
            // Locks the builder because the background thread below edits the same cached builder.
            synchronized (mBuilder) {
                mBuilder.setOngoing(true);
                mBuilder.setContentTitle("File Download : " + state.getDisplayTitleReader());
                mBuilder.setContentText(state.getCurrentContentPercent() + "%");
            }
            //Start a lengthy operation in a background thread
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Polls once a second until the viewer closes or the percent reaches
                            // 100. For example, at 40 percent the bar is setProgress(100, 40) and
                            // the text is "40%" followed by the issue source.
                            while (AppSession.getInstance().getActiveViewer() != null && state.getCurrentContentPercent() < 100) {
                                Logger.debug(tag, "downloadProgressUpdater : " + state.getCurrentContentPercent());
                                if (AppSession.getInstance().getActiveViewer() == null) {
                                    break;
                                }
                                // Re-wires the shared singletons on every tick, in case another
                                // component replaced them meanwhile.
                                createServiceInstance();
                                synchronized (mBuilder) {
                                    mBuilder.setProgress(100, state.getCurrentContentPercent(), false);
                                    mBuilder.setContentTitle("File Download : " + state.getDisplayTitleReader());
                                    mBuilder.setContentText(state.getCurrentContentPercent() + "%" + issueSource);

                                    // The progress notice is posted under id 1, not
                                    // DOWNLOADER_PROGRESS_UPDATE_ID.
                                    mNotifyManager.notify(1, mBuilder.build());
                                }
                                try {
                                    Thread.sleep(android.text.format.DateUtils.SECOND_IN_MILLIS);
                                } catch (InterruptedException e) {
                                    Logger.debug(tag, "sleep failure");
                                }
                            }
                            synchronized (mBuilder) {
                                // Ending below 100 means the viewer went away, so the notice is
                                // removed. Otherwise it turns into a dismissible "Download
                                // complete" notice.
                                if (state.getCurrentContentPercent() < 100) {
                                    mNotifyManager.cancel(1);
                                    return;
                                }
                                mBuilder.setContentText("Download complete");
                                // Removes the progress bar
                                mBuilder.setOngoing(false);
                                // A maximum of 0 with progress 0 removes the bar from the
                                // notification.
                                mBuilder.setProgress(0, 0, false);

                                mBuilder.setSmallIcon(AppResources.ImageRes.ic_download_complete);
                                mNotifyManager.notify(1, mBuilder.build());
                            }
                        }
                    }
            ).start();
        } else if (AppSession.getInstance().getActiveViewer() == null || AppSession.getInstance().getActiveViewer().getReader() == null) {
            NotificationCompat.Builder mBuilder = getNotification(NotificationType.DOWNLOADER_PROGRESS_UPDATE);
            mBuilder.setContentText("getActiveViewer == null");
            // Removes the progress bar
            mBuilder.setOngoing(false);
            mBuilder.setProgress(0, 0, false);
            mBuilder.setSmallIcon(AppResources.ImageRes.ic_download_complete);
        }
    }

    /**
     * Returns the cached builder for the type's label, creating and caching one on first use.
     * Later callers get the same instance, with whatever settings earlier callers left on it.
     */
    private NotificationCompat.Builder getNotification(NotificationType type) {
        if (notificationCache.containsKey(type.getLabel()) && notificationCache.get(type.getLabel()) != null) {
            return notificationCache.get(type.getLabel());
        } else {
            if (type == AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(AppResources.ImageRes.ic_auto_download_notice);
                mBuilder.setContentTitle("Pagefold New Issues Update");
                mBuilder.setAutoCancel(true);
                mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                notificationCache.put(type.getLabel(), mBuilder);
                return mBuilder;
            } else if (type == AutoDownloadService.NotificationType.DOWNLOADER_PROGRESS_UPDATE) {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(AppResources.ImageRes.ic_download_progress);
                notificationCache.put(type.getLabel(), mBuilder);
                return mBuilder;
            }
            return new NotificationCompat.Builder(this);
        }
    }

    private void sendNotification(String content, NotificationType type) {
        Logger.debug(tag, "sendNotification");
        NotificationManager mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        NotificationCompat.Builder mBuilder;
        // Every notice carries an intent that restarts this service with the operate extra, so
        // tapping it starts the auto-download.
        Intent intent = new Intent(this, AutoDownloadService.class);
        intent.putExtra(ExtraKey.OPERATE_AUTO_DOWNLOAD.getValue(), true);
        PendingIntent pIntent;

        if (type == AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE) {
            // For the notice type, a new builder is made each time, and the flags combine the
            // value 2 with FLAG_IMMUTABLE. Both branches use request code 0.
            pIntent = PendingIntent.getService(this, 0, intent, 2 | PendingIntent.FLAG_IMMUTABLE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(AppResources.ImageRes.ic_information_white);
            mBuilder.setContentTitle("Pagefold New Issues Update");
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        } else {
            // Any other type reuses the cached notice builder, so its earlier content is
            // overwritten here.
            mBuilder = getNotification(AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE);
            pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        mBuilder.setContentText(content);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        mNotifyManager.notify(AutoDownloadService.NotificationType.AUTO_DOWNLOAD_NOTICE.getId(), mBuilder.build());
    }

    /**
     * Names of the boolean extras that a start intent sets to true to pick an action in
     * onStartCommand.
     */
    public enum ExtraKey {
        OPERATE_AUTO_DOWNLOAD("OperateAutoDownload"),
        DOWNLOADER_PROGRESS_UPDATE("DownloaderProgressUpdate"),
        CREATE_SERVICE_INSTANCE("CreateServiceInstance"),
        DO_AUTODOWNLOAD_CHECKER("DoAutodownloadChecker");

        private String value;

        ExtraKey(String value) {
            setValue(value);
        }

        /**
         * Changing a value alters the extra name for the whole process, because enum constants are
         * shared.
         */
        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Pairs each notification kind with its id and with the label that getNotification uses as the
     * cache key.
     */
    public enum NotificationType {
        AUTO_DOWNLOAD_NOTICE(AUTO_DOWNLOAD_NOTICE_ID, "AutoDownloadNotice"),
        DOWNLOADER_PROGRESS_UPDATE(DOWNLOADER_PROGRESS_UPDATE_ID, "DownloaderProgressUpdate");

        private int id;
        private String label;

        NotificationType(int id, String label) {
            this.setId(id);
            this.setLabel(label);
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }
    }
}
