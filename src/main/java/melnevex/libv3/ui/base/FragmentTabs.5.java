package melnevex.libv3.ui.base;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.AppConstants;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import logging.Logger;
import melnevex.lib.PrefsHelper;
import melnevex.lib.ServiceRegistry;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.buffet.service.ServiceObserveManager;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.message.MessageDialog;
import org.jetbrains.annotations.NotNull;

/**
 * Activity that hosts the tab screens and the bottom navigation bar. It also loads message and
 * notification data to drive the dialog, the top counter and the bottom counter.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public TabFragmentSwitcher homeAdapter;
    public static final int REQUEST_CODE = 1122;
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;

    public static boolean active = false;
    private static ImageView headerImage;
    public static String accessToken;
    private static final int DEFAULT_TAB = 0;
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    private static ImageView menuIcon, titleIcon;
    private static TextView titleText, titleView2;
    private static ImageView bannerImage;
    private CoordinatorLayout coordinatorLayout;
    private ImageButton downloadButton;
    private CustomButtonNavigationBar bottomNavigationBar;
    private SignInDialog loadingDialog;
    private TextView titleView;
    private RelativeLayout headerLayout;
    private View.OnClickListener clickListener;
    private LinearLayout tabContainer, bottomLayout;
    private ImageView avatarImage;
    private ImageButton menuButton;
    private ObSwitchCompat tabSwitch;
    private boolean isReceiverRegistered;
    private CallReceiver callReceiver;
    private BottomBarManager customView;
    private SettingsMenuFragment tabController;
    private BottomBarManager.NavTab currentNavTab;
    private BuffetSetting fragmentFactory;

    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs it.
     * initViews registers it under the configured service name.
     */
    private Handler handler=new Handler();

    private SharedPreferences preferences;
    private ListNotificationInfo notificationInfo;
    /**
     * appCountLoaded and isLoading record that the app count response or the user count response
     * has arrived. updateBadge reads and clears them.
     */
    private boolean appCountLoaded = false, isLoading = false;
    /**
     * currentTabIndex holds the user message count from the last user count response, not a tab
     * position. It stays 0 until that response arrives.
     */
    private int appMessageCount = 0, currentTabIndex = 0, currentTabIndex2;

    private ServiceObserveManager buffetHelper = new ServiceObserveManager();

    /**
     * Uses only the first cached message's id as the cursor for each request. The user request
     * needs a session, no dialog shown yet, a non-empty user cache and magazine mode.
     */
    private void loadPendingMessages() {

        List<MessageInfo> messageList = loadCachedMessages(true);
        List<MessageInfo> userMessageList = loadCachedMessages(false);

        if (messageList.size() > 0) {
            String messageId = messageList.get(0).getId() + "";
            ApiClient.Companion.getInstance().getMessageService().getAppMessages(StorageManager.folderName, messageId, "n", 1, true, new RequestListener<GetMessageCore>() {
                @Override
                public void onCachingBody(GetMessageCore response) {

                }

                @Override
                public void onComplete(GetMessageCore response) {
                    showMessageDialog(response);
                }

                @Override
                public void onError(@NotNull ErrorInfo errorInfo) {

                }

                @Override
                public void onTokenExpired(@NotNull String message) {

                }
            });
        }

        // isReceiverRegistered is set by showMessageDialog. Once a dialog has been shown, no
        // further user request is sent.
        if (ObClientMeService.getInstance().getSessionManager().isLoggedIn() && !isReceiverRegistered && userMessageList.size() > 0) {

            String messageId = userMessageList.get(0).getId() + "";
            // Returns from the whole method, but the app message request above has already been
            // sent.
            if (!AppConstants.isMagazineEnabled) return;

            String userId = ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserToken();

            ApiClient.Companion.getInstance().getMessageService().getUserMessages(StorageManager.folderName, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId(), userId, messageId, "n", 1, 2, true, new RequestListener<GetMessageCore>() {
                @Override
                public void onCachingBody(GetMessageCore response) {

                }

                @Override
                public void onComplete(GetMessageCore response) {
                    showMessageDialog(response);
                }

                @Override
                public void onError(@NotNull ErrorInfo errorInfo) {

                }

                @Override
                public void onTokenExpired(@NotNull String message) {

                }
            });
        }
    }

    /**
     * Shows at most one dialog. The first response with a non-empty list shows it, and later
     * responses skip because the flag is now set. An empty list changes nothing.
     */
    private void showMessageDialog(GetMessageCore response) {
        if (response.getData().getList().size() > 0 && !isReceiverRegistered) {
            MessageDialog messageDialog = new MessageDialog(true, fragmentFactory, this);
            messageDialog.show(getSupportFragmentManager(), "");
            isReceiverRegistered = true;
        }
    }

    /**
     * Reads the user id and token from the current session profile. The merged result replaces the
     * offline cache and sets the top counter.
     */
    private void loadNotifications(String skipId, String takeId, int sourceId) {

        if (!AppConstants.isMagazineEnabled) return;

        String userId = ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserToken();

        ApiClient.Companion.getInstance().getMessageService().getNotifications(StorageManager.folderName, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId(), userId, skipId, takeId, sourceId, 2, new RequestListener<GetNotificationsCore>() {
            @Override
            public void onCachingBody(GetNotificationsCore response) {

            }

            @Override
            public void onComplete(GetNotificationsCore response) {
               // With no data, the offline cache and the top counter keep their previous values.
               if(response.getData()==null){
                   Toast.makeText(FragmentTabs.this, "data is null", Toast.LENGTH_SHORT).show();
                return;
                }
                List<NotificationsInfo> listDataResponse = response.getData().getList();
                ListNotificationInfo responseValue = response.getData();

                SharedPreferences prefs = PrefsHelper.getUserPreferences(FragmentTabs.this, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId());
                List<NotificationsInfo> notificationList = loadOfflineNotifications();

                // keep the read state of notifications already stored offline
                for (NotificationsInfo newNotificationItem : listDataResponse) {
                    // Copies the stored read flag onto each fresh item with the same id. Items not
                    // found in the cache keep the server's read value.
                    for (NotificationsInfo oldNotificationItem : notificationList) {
                        if (oldNotificationItem.getId() == (newNotificationItem.getId()))
                            newNotificationItem.setRead(oldNotificationItem.isRead());
                    }
                }

                responseValue.setList(listDataResponse);

                Gson gson = new Gson();
                String notificationJson = gson.toJson(listDataResponse);
                Logger.log("database", "save notification home");
                // Overwrites the cache with the merged server list, so notifications the server no
                // longer returns are dropped from it.
                prefs.edit().putString("key_offline_notification", notificationJson).apply();

                int notificationCount = countUnread(listDataResponse);
                tabController.setTopCounter(String.valueOf(notificationCount));
                tabController.notifyMenuChanged();
                notificationInfo = responseValue;
            }

            // On failure the counter falls back to the unread count of the cached list. An empty
            // cache gives "0".
            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                List<NotificationsInfo> notificationList = loadOfflineNotifications();
                int notificationCount = countUnread(notificationList);
                tabController.setTopCounter(String.valueOf(notificationCount));
                tabController.notifyMenuChanged();
            }


            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * A null list counts as 0 unread.
     */
    private int countUnread(List<NotificationsInfo> listDataResponse) {

        int notificationCount = 0;
        if (listDataResponse == null) return notificationCount;
        for (NotificationsInfo message : listDataResponse) {
            if (!message.isRead()) notificationCount++;
        }

        return notificationCount;
    }

    /**
     * A missing or empty entry yields an empty list. A parse exception is swallowed and also
     * yields the empty list.
     */
    private List<NotificationsInfo> loadOfflineNotifications() {
        String notificationJson = "";
        SharedPreferences prefs = PrefsHelper.getUserPreferences(FragmentTabs.this, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId());
        String keyOfflineNotification = "key_offline_notification";
        notificationJson = prefs.getString(keyOfflineNotification, notificationJson);
        List<NotificationsInfo> notificationList = new ArrayList<>();
        if (!notificationJson.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<NotificationsInfo>>() {
            }.getType();

            try {
                notificationList = gson.fromJson(notificationJson, type);
            } catch (Exception e) {
            }

            Logger.log("database", "get data from SharedPreferences in home");
        }
        return notificationList;
    }

    /**
     * true reads key_app_message from the app-wide preferences, false reads key_user_message from
     * this user's preferences. Either way the preferences field is replaced as a side effect.
     */
    private List<MessageInfo> loadCachedMessages(boolean isApp) {

        preferences = PrefsHelper.getAppPreferences(FragmentTabs.this);

        String messageJson = "";
        String key = "key_app_message";

        if (!isApp) {
            preferences = PrefsHelper.getUserPreferences(FragmentTabs.this, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId());
            key = "key_user_message";
        }


        List<MessageInfo> listMessage = new ArrayList<>();

        messageJson = preferences.getString(key, messageJson);

        if (!messageJson.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MessageInfo>>() {
            }.getType();
            try {
                listMessage = gson.fromJson(messageJson, type);
            } catch (Exception e) {
            }
            Logger.log("database", "get message from SharedPreferences");
        }
        return listMessage;
    }

    /**
     * Sets appMessageCount from the server. The total adds the last user count, the cached unread
     * app messages and, when logged in, the cached unread user messages. Example: app 3, user 2,
     * app unread 1, user unread 4 gives 10 when logged in and 6 when logged out.
     */
    private void loadMessageCount(int type) {
        System.out.println("adsad");
        ApiClient.Companion.getInstance().getMessageService().getAppMessageCount(StorageManager.folderName, type, new RequestListener<GetCountNewMessageCore>() {
            @Override
            public void onCachingBody(GetCountNewMessageCore response) {

            }

            @Override
            public void onComplete(GetCountNewMessageCore response) {
                Logger.log("message","service1");
                appCountLoaded = true;
                appMessageCount = 0;
                appMessageCount = response.getData().getValue();

                int appUnread = countAppUnreadMessages();
                int currentCount = appMessageCount + currentTabIndex + appUnread;

                if (ObClientMeService.getInstance().getSessionManager().isLoggedIn()) {
                    int userUnread = countUserUnreadMessages();
                    currentCount = userUnread + (appMessageCount + currentTabIndex + appUnread);
                }
                updateBadge(currentCount);

                tabController.notifyMenuChanged();
            }


            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Sets the user count and marks it arrived. Its total uses whatever appMessageCount holds at
     * that moment, which is 0 if the app count has not arrived yet.
     */
    private void loadUserMessageCount(int type) {

        if (!AppConstants.isMagazineEnabled) return;

        String userId = ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserToken();

        ApiClient.Companion.getInstance().getMessageService().getUserMessageCount(StorageManager.folderName, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId(), userId, type, 2, new RequestListener<GetCountNewMessageCore>() {
            @Override
            public void onCachingBody(GetCountNewMessageCore response) {

            }

            @Override
            public void onComplete(GetCountNewMessageCore response) {
                Logger.log("message","service2");
                // When logged in, only this flag lets updateBadge publish. If the app count
                // arrives after this response, it no longer reaches the badge, because the flags
                // were cleared here.
                isLoading = true;
                currentTabIndex = 0;
                currentTabIndex = response.getData().getValue();
                int userUnread = countUserUnreadMessages();
                int appUnread = countAppUnreadMessages();
                int currentCount = appMessageCount + currentTabIndex + userUnread + appUnread;

                Logger.log("message", appMessageCount + "+" + currentTabIndex);
                updateBadge(currentCount);

                tabController.notifyMenuChanged();
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }


            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    // the badge is updated only once the count matching the login state has arrived
    private void updateBadge(int count) {

        // Both flags are cleared after publishing, so each arrival of the matching response sets
        // the counter at most once.
        if (ObClientMeService.getInstance().getSessionManager().isLoggedIn()) {
            if (isLoading) {
                tabController.setBottomCounter(count + "");
                isLoading = false;
                appCountLoaded = false;
            }

        } else {
            if (appCountLoaded) {
                tabController.setBottomCounter(count + "");
                isLoading = false;
                appCountLoaded = false;
            }

        }
    }

    /**
     * Reads this user's key_user_message list and counts unread entries. Example: 30 cached
     * messages with 10 unread among the first 25 and 3 among the rest gives 10.
     */
    private int countUserUnreadMessages() {
        preferences = PrefsHelper.getAppPreferences(FragmentTabs.this);

        String messageJson = "";
        preferences = PrefsHelper.getUserPreferences(FragmentTabs.this, ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId());
        String key = "key_user_message";
        List<MessageInfo> listMessage = new ArrayList<>();

        messageJson = preferences.getString(key, messageJson);

        if (!messageJson.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<MessageInfo>>() {
            }.getType();

            listMessage = gson.fromJson(messageJson, type);

            Logger.log("database", "get user message from SharedPreferences in home");
        }

        int userUnread = 0;
        if (listMessage.size() > 0) {

            // only the first 25 messages are counted
            int count = 0;
            for (MessageInfo message : listMessage) {
                if (count >= 25) {
                    break;
                } else {
                    if (!message.isRead()) userUnread++;
                }
                count++;
            }

            return userUnread;
        }

        return userUnread;
    }

    /**
     * Same limit as the user counter, reading key_app_message from the app-wide preferences. A
     * parse exception is swallowed and gives 0.
     */
    private int countAppUnreadMessages() {
        String messageJson = "";
        String key = "key_app_message";
        List<MessageInfo> listMessage = new ArrayList<>();
        messageJson = PrefsHelper.getAppPreferences(FragmentTabs.this).getString(key, messageJson);
        if (!messageJson.isEmpty()) {

            Gson gson = new Gson();
            Type type = new TypeToken<List<MessageInfo>>() {
            }.getType();

            try {
                listMessage = gson.fromJson(messageJson, type);
            } catch (Exception e) {
            }

            Logger.log("database", "get app message from SharedPreferences in home");
        }

        int appUnread = 0;
        if (listMessage.size() > 0) {
            // only the first 25 messages are counted
            int count = 0;
            for (MessageInfo message : listMessage) {
                if (count >= 25) {
                    break;
                } else {
                    if (!message.isRead()) appUnread++;
                }
                count++;
            }

            return appUnread;
        }

        return appUnread;
    }

    /**
     * Registers the handler, binds the views and builds the tab switcher and the bottom bar
     * manager from fragmentFactory as it stands at this call.
     */
    private void initViews() {
        ServiceRegistry.getInstance().register(MelnevexConfig.getInstance().getServiceName(),handler);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        homeAdapter = new TabFragmentSwitcher(this, R.id.tab_content, fragmentFactory);
        menuIcon = findViewById(R.id.menu_icon);
        titleIcon = findViewById(R.id.title_icon);
        titleText = findViewById(R.id.title_text);
        titleView2 = findViewById(R.id.sub_title_text);
        bannerImage = findViewById(R.id.banner_image);
        headerLayout = findViewById(R.id.header_layout);
        downloadButton = findViewById(R.id.download_button);
        titleView = findViewById(R.id.title_view);
        menuButton = findViewById(R.id.menu_button);
        View layout = findViewById(R.id.toolbar);
        bottomLayout = (LinearLayout) layout.findViewById(R.id.bottom_layout);
        tabSwitch = (ObSwitchCompat) layout.findViewById(R.id.tab_switch);
        headerImage = (ImageView) findViewById(R.id.header_image);
        // Standalone builds show the header image in place of the tab switch.
        if (MelnevexConfig.getInstance().isStandalone()) {
            tabSwitch.setVisibility(View.GONE);
            headerImage.setVisibility(View.VISIBLE);
        } else {
            tabSwitch.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.GONE);
        }
        tabContainer = (LinearLayout) layout.findViewById(R.id.tab_container);
        avatarImage = (ImageView) layout.findViewById(R.id.avatar_image);
        bottomNavigationBar = (CustomButtonNavigationBar) findViewById(R.id.bottom_navigation_bar);

        customView = new BottomBarManager(this, bottomNavigationBar);

        // The banner is only ever made visible here, never hidden.
        if (AppConstants.isAudioEnabled) bannerImage.setVisibility(View.VISIBLE);

        // Passes the listener the field holds now. A later assignment to clickListener does not
        // reach these three views.
        titleIcon.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        menuIcon.setOnClickListener(clickListener);

        setupDebugButton();

        setupToolbarActions();
    }

    private void setupNavigation() {

        // Runs later on the UI thread through the bar's queue. setUp comes first in this run, then
        // the badges, the attach and the visibility check.
        bottomNavigationBar.post(new Runnable() {
            @Override
            public void run() {
                customView.setUp(currentNavTab);
                showFreemiumTab();

                refreshFreeTab();

                getMainInstance().attach(FragmentTabs.this, bottomNavigationBar);

                updateNavigationVisibility();
            }
        });

        // Both selection callbacks below defer their work by 180 ms on a new Handler.
        bottomNavigationBar.a(new BottomNavigationBar.d_2() {
            @Override
            public void a(final int position, final boolean byUser) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onTabSelected(position, byUser);
                    }
                }, 180);


            }

            @Override
            public void b(final int position, boolean byUser) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleNavTabSelected(position);
                    }
                }, 180);

            }

            @Override
            public void a(int position) {

            }
        });
    }

    /**
     * Only freemium and category tabs route from here, and only when that screen is not already
     * current. Other tab types are ignored.
     */
    private void handleNavTabSelected(int position) {

        if (customView.getTab(position).getType() == BottomBarManager.NavTab.NAV_TAB_FREEMIUM) {
            if (!getCurrentTag().equals(getString(R.string.tag_freemium))) {
                routeToScreen(getString(R.string.tag_freemium), "");
            }
        } else if (customView.getTab(position).getType() == BottomBarManager.NavTab.NAV_TAB_CATEGORY) {
            if (!getCurrentTag().equals(getString(R.string.tag_category))) {
                routeToScreen(getString(R.string.tag_category), "");
            }
        }
    }


    /**
     * When show_bottom_navigation is false the bar is hidden and disabled. When it is true,
     * standalone builds leave the bar's state unchanged.
     */
    private void updateNavigationVisibility() {
        if (!MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_bottom_navigation)) {
            bottomNavigationBar.setVisibility(View.GONE);
            bottomNavigationBar.setEnabled(false);
        } else {
            if (!MelnevexConfig.getInstance().isStandalone()) {
                bottomNavigationBar.setVisibility(View.VISIBLE);
                bottomNavigationBar.setEnabled(true);
            }
        }
    }

    /**
     * Once the shown flag is set, the badge stays until dismissFreeTab clears it. Otherwise it
     * needs more than 14,400,000 ms since the last press: exactly four hours is not enough, 4 h 1
     * ms is.
     */
    public void refreshFreeTab() {

        if (AppPreferences.isFreeBadgeShown(this)) {
            customView.setTabTitle("N", false, BottomBarManager.NavTab.NAV_TAB_FREE);
            customView.refreshCurrentTab(false);
        } else {
            long lastTime = AppPreferences.getPressFreeBadgeTime(this);
            Date date = new Date(System.currentTimeMillis());
            long currentTime = date.getTime();
            long diff = currentTime - lastTime;
            // show the badge again four hours after it was last pressed
            if (diff > 14400000L) {
                AppPreferences.setFreeBadgeShown(this, true);
                customView.setTabTitle("N", false, BottomBarManager.NavTab.NAV_TAB_FREE);
                customView.refreshCurrentTab(false);
            }
        }
    }

    /**
     * Storing the press time restarts the four-hour window that refreshFreeTab checks.
     */
    public void dismissFreeTab() {
        if (AppPreferences.isFreeBadgeShown(this)) {
            AppPreferences.setFreeBadgeShown(this, false);
        }
        customView.clearTabTitle(BottomBarManager.NavTab.NAV_TAB_FREE);
        customView.refreshCurrentTab(false);
        AppPreferences.setPressFreeBadgeTime(this,new Date(System.currentTimeMillis()).getTime());
    }

    /**
     * Unlike the free badge, this one has no timer and appears only while the stored flag is set.
     */
    public void showFreemiumTab() {
        if (AppPreferences.isFreemiumBadgeShown(this)) {
            customView.setTabTitle("N", false, BottomBarManager.NavTab.NAV_TAB_FREEMIUM);
            customView.refreshCurrentTab(false);
        }
    }

    /**
     * Clears the stored flag, so showFreemiumTab shows nothing afterwards unless the flag is set
     * again.
     */
    public void hideFreemiumTab() {
        if (AppPreferences.isFreemiumBadgeShown(this)) {
            AppPreferences.setFreemiumBadgeShown(this, false);
        }
        customView.clearTabTitle(BottomBarManager.NavTab.NAV_TAB_FREEMIUM);
        customView.refreshCurrentTab(false);
    }

}
