package melnevex.libv3.ui.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.CallbackManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.libv3.BillingHelper;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.callback.AccountListener;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import android.content.Intent;
import android.widget.BaseAdapter;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import com.app.AppConstants;
import com.async.task.TaskRunner.ResultCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import logging.Logger;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.storage.LoginType;
import melnevex.libv3.listener.LoginListener;
import melnevex.lib.settings.AppSettings;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.HomeFragment;
import melnevex.libv3.buffet.fragment.MyBuffetPackageFragment;
import melnevex.libv3.buffet.fragment.MyBuffetPackageGangWebView;
import melnevex.libv3.buffet.fragment.buy_buffet_package.UpgradeSubscriptionPlanDialog;
import melnevex.libv3.callback.DeepLinkListener;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.helpshift.FaqWebViewActivity;
import melnevex.libv3.helpshift.HelpShiftActivity;
import melnevex.libv3.helpshift.model.FcmToken;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.shop.ExploreFragment;
import melnevex.libv3.ui.base.shop.ShopTabsFragment;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import melnevex.libv3.ui.message.MessageDialogFragment;
import melnevex.libv3.ui.message.MessageListener;
import melnevex.libv3.ui.sort.SortMenuDialog;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.SamplePlayer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentActivity;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.urls.AccountState;
import melnevex.lib.ookbeeme.service.content.request.ContentRequestService;
import melnevex.lib.urls.model.ServiceResult;
import melnevex.lib.ookbeeme.api.model.ActionResponse;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList;
import melnevex.libv3.shop.action.BookActionHelper;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.buffet.loader.LibraryItemOpener;
import melnevex.libv3.service.account.ListLoader;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.UserLibraryMapper;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import androidx.annotation.Nullable;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.newrelic.agent.android.NewRelic;
import com.useinsider.insider.Insider;
import java.util.Date;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.net.NetworkHelper;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.ookbeeme.service.userapi.ShareableItemListResponse;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.data.adapter.facebookshare.PromotionFacebookShareInfo;
import melnevex.lib.v3.prefs.AppPrefs;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.ui.base.explore.ExploreHolder;
import melnevex.libv3.utilities.AppLinkUtils;
import melnevex.lib.v3.prefs.ActivityUtils;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import melnevex.lib.ServiceManager;
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.ui.message.MessageDialog;
import org.jetbrains.annotations.NotNull;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.snackbar.Snackbar;
import java.util.Observable;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.ui.dialog.LibraryMenuDialog;
import melnevex.libv3.buffet.fragment.BuffetTabsFragment;
import melnevex.libv3.buffet.fragment.MySubscriptionFragment;
import melnevex.libv3.buffet.fragment.FreemiumFragment;
import melnevex.libv3.ui.v4.category.CategoriesFragment;
import melnevex.libv3.ui.feature.novel.NovelFeatureFragment;
import melnevex.libv3.ui.base.shop.ShopTabsContract;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.ui.base.audiodownload.AudioDownloadFragment;
import melnevex.libv3.ui.audio.feature.AudioTabFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.feature.shopstand.ShopStandFragment;
import melnevex.libv3.ui.promotion.PromotionFragment;
import melnevex.libv3.ui.v4.feature.ArticleFeatureFragment;
import melnevex.libv3.ui.base.setting.SettingsActivity;
import android.os.Build;
import com.facebook.AccessToken;
import com.google.android.gms.analytics.GoogleAnalytics;
import okhttp3.ResponseBody;
import java.io.File;
import java.text.ParseException;
import melnevex.lib.AppSession;
import melnevex.libv3.ui.base.fragment.FreeTabFragment;
import melnevex.libv3.firebase.message.MelnevexFirebaseMessagingService;
import melnevex.lib.UserCache;
import melnevex.lib.storage.DimensionUtils;
import melnevex.libv3.utilities.AccountUtils;
import melnevex.lib.IoUtils;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;
import melnevex.lib.ui.dialog.ConfirmDialog;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.service.account.AccountLoader;
import melnevex.libv3.service.account.StatusLoader;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.audiodownload.AllMyLibraryFragment;
import melnevex.libv3.ui.base.audiodownload.ReadingTabFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHaveNoPackageDialogFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHavePackageDialogFragment;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.os.CountDownTimer;
import melnevex.lib.DeviceUtils;
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.AlertDialogUtil.DialogButtonListener;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.BillingHelper.Action;
import melnevex.libv3.BillingHelper.BuffetNavigationListener;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.ForgotPasswordDialog;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.base.dialog.RegisterDialog;
import melnevex.libv3.ui.base.dialog.SpecialCodeDialog;
import melnevex.libv3.ui.base.setting.QuickSettingDialog;
import melnevex.libv3.utilities.MessageHelper;
import androidx.fragment.app.Fragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Collection;
import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.buffet.cleanup.AudioCleanupHandler;
import melnevex.libv3.callback.LoadCallback;
import melnevex.libv3.log.WebLog;
import melnevex.libv3.service.account.UserInfoLoader;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.CartItem;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.DiscountCache;
import melnevex.libv3.ui.message.MessageDialogFactory;
import melnevex.libv3.utilities.PriceCalculator;
import android.content.DialogInterface;
import androidx.collection.ArrayMap;
import com.facebook.appevents.AppEventsLogger;
import melnevex.lib.DownloadItem;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ui.dialog.DialogManager;
import melnevex.lib.ui.download.DownloadStateListener;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialogFragment;
import melnevex.lib.v3.audio.AudioDownloadItem;
import melnevex.lib.v3.audio.AudioDownloadListener;
import melnevex.lib.v3.audio.CompactItem;
import melnevex.libv3.buffet.cleanup.TempFileRemover;
import melnevex.libv3.buffet.core.BuffetPromotionLoader;
import melnevex.libv3.buffet.reader.EpubIssueReader;
import melnevex.libv3.buffet.loader.PdfIssueReader;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import com.async.task.TaskRunner;
import melnevex.lib.analytic.TrackingParam;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.libv3.buffet.adapter.CountryFlagAdapter;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.prefs.BuffetPreferences;
import melnevex.libv3.ui.base.dialog.PaymentProcessingDialog;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import androidx.core.app.ActivityCompat;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import melnevex.lib.constants.AnalyticsValues;
import melnevex.lib.ookbeeme.service.PushProfile;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.libv3.utilities.LibrarySync;

// Tab host activity: the tab-title stack, payment and sign-in flows,
// and the dialogs and menu actions it opens.
/**
 * Main tab activity. It holds the listeners through which deep links, settings actions, buffet
 * views, account events and child fragments drive tab selection, titles, counters and dialogs.
 * <p>
 * Main tabbed activity with the navigation drawer; it also runs the library, subscription and
 * sample-playback actions started from catalog items.
 * <p>
 * Activity that hosts the tab screens and the bottom navigation bar. It also loads message and
 * notification data to drive the dialog, the top counter and the bottom counter.
 * <p>
 * Main activity that pairs the bottom navigation bar with the tab pages in homeAdapter and keeps
 * the side menu (tabController) in step with the selected bottom tab.
 */
@SuppressWarnings("ALL")
public class FragmentTabs extends ObAppCompatActivity implements Observer {
    /**
     * These static view fields hold one reference shared across all instances, and each assignment
     * replaces it for all of them.
     */
    private static ImageView headerImage;
    public static final int REQUEST_CODE = 1122;
    /**
     * 9000 ms is a nine-second timeout.
     */
    private static final int DEFAULT_TIMEOUT_MS = 9000;
    private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    private static final String gcmLogTag = "AppGCM";
    private static final String APP_VERSION_KEY = "appVersion";
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    /**
     * Tab indices run 0 to 2. DEFAULT_TAB below uses 0, the same index as TAB_FIRST.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static boolean active;
    /**
     * Static, so the selected tab tag is shared by every instance and survives recreation of the
     * activity within the process.
     */
    public static String currentTabTag = "TAG_TAB_BROWSE";
    public static String accessToken;
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static String currentTitle = "";
    private static final int DEFAULT_TAB = 0;
    private static ImageView titleIcon;
    private static ImageView menuIcon;
    private static ImageView bannerImage;
    private static TextView titleText;
    private static TextView titleView2;
    /**
     * Static, so the list is shared by every instance of this activity and outlives a single
     * instance for as long as the process runs.
     */
    private static ArrayList<String> historyStack = new ArrayList<>();
    /**
     * Static like historyStack, so a value set by one instance is seen by any later instance in
     * the same process.
     */
    private static boolean isInitialized = false;
    public static boolean autoDownloadEnabled = false;
    private SignInDialog signInDialog;
    private ListNotificationInfo notificationInfo;
    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;
    private LinearLayout tabContainer;
    private melnevex.libv3.ui.base.dialog.PromotionShareDialog dialog;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageButton menuButton;
    private ImageButton downloadButton;
    private CatalogInfo catalogInfo;
    private ObSwitchCompat tabSwitch;
    private ImageView avatarImage;
    private LinearLayout bottomLayout;

    private SettingsCallback actionListener = new SettingsCallback() {

        @Override
        public void openExternalLink(String url) { openUrl(url); }

        @Override
        public void showContent(String menu) { handleMenuSelection(menu); }

        // Maps numeric action codes to screens and dialogs. Codes without a case are ignored.
        @Override
        public void onAction(int action) {
            switch (action) {
                case 902:
                    logout(true);
                    break;
                case 904:
                    showOptionDialog();
                    break;
                case 905:
                    showConfirmDialog();
                    break;
                case 907:
                    setTabsVisibility(false, true);
                    break;
                case 909:
                    showAccountDialog();
                    break;
                case 912:
                    showShoppingCart();
                    break;
                case 914:
                    showMessageDialog();
                    break;
                case 915:
                    showNotifications();
                    break;
                case 901:
                    showLoginDialog(false, true);
                    break;
                case 903:
                    showNoticeDialog();
                    break;
                case 911:
                    openSettings();
                    break;
                case 920:
                    showPromptDialog();
                    break;
                case 921:
                    Intent intent = new Intent(FragmentTabs.this, LanguageSetting.class);
                    // The title colour travels as an int extra under the key "TITLE_TEXT_COLOR".
                    intent.putExtra("TITLE_TEXT_COLOR",
                            ContextCompat.getColor(FragmentTabs.this, R.color.bZ));
                    startActivity(intent);
                    break;
                case 918:
                    // The cast picks the showHowToDialog overload that takes a
                    // BuffetNavigationListener. No listener is passed.
                    showHowToDialog((BillingHelper.BuffetNavigationListener) null);
                    break;
                case 916:
                    // The help screens open only while AppSettings.helpEnabled is set. Otherwise
                    // these actions do nothing.
                    if (AppSettings.helpEnabled) {
                        getTracker().setScreenName("Screen \u2013 Help");
                        Intent intent1 = new Intent(FragmentTabs.this, FaqWebViewActivity.class);
                        startActivity(intent1);
                    }
                    break;

                case 917:
                    if (AppSettings.helpEnabled) {
                        Intent intent1 = new Intent(FragmentTabs.this, HelpShiftActivity.class);
                        startActivity(intent1);
                    }
                    break;

                case 919:
                    DownloadQueueDialogFragment fragment = new DownloadQueueDialogFragment(
                            AppConstants.isAudioEnabled, true
                    );
                    // Header and title colours are set before show, so the dialog is configured
                    // before it is displayed.
                    fragment.setHeaderColor(getResources().getColor(R.color.cd));
                    fragment.setTitleColor(ContextCompat.getColor(FragmentTabs.this, R.color.bZ));
                    fragment.show(getSupportFragmentManager(), "");
                    break;
                default:
                    break;
            }
        }
    };
    private MessageDialogHelper alertDialog;
    private BuffetGuideDialog alertDialog2;
    private CustomButtonNavigationBar bottomNavigationBar;
    private boolean isPendingLogin;
    private CoordinatorLayout coordinatorLayout;
    private BottomBarManager customView;
    private BillingHelper billingHelper;
    private FreemiumFirstOpenDialog freemiumDialog;
    private boolean freemiumShown;
    private SharedPreferences preferences;
    private boolean isReceiverRegistered;
    private Runnable pendingTask;
    private ProgressDialog loadingDialog2;
    public TabFragmentSwitcher homeAdapter2;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private SettingsMenuFragment tabController;
    private boolean exitPending = false;
    /**
     * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900,000. The L suffix makes the
     * multiplication run in long arithmetic.
     */
    private long refreshIntervalMillis = 15 * 60 * 1000L;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this activity.
     * Posted runnables run on that thread.
     */
    private Handler handler = new Handler();
    private String statusFlag = "n";
    private String pendingCount = "0";
    private boolean stateChecked = false;
    private boolean stateUpdated = false;
    private int appMessageCount = 0;
    private int notificationCount = 0;
    private ServiceObserveManager buffetHelper = new ServiceObserveManager();
    private String queryText = "";
    private String extraText = "";
    /**
     * Not final and never assigned, so it stays 0. mainHandler (below) is final with its initializer.
     */
    private int initialTabIndex;
    private BottomBarManager.NavTab currentNavTab;

    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onLoggedIn(UserInfo account, final boolean isLoggedIn) {
            FcmToken fcmToken = new FcmToken();
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                fcmToken.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            }
            // The dynamic store is fetched only when the configured library version differs from
            // the shelf version on the session user.
            if (MelnevexConfig.getInstance().getLibraryVersion() != ObClientMeService.getInstance().getSession().getUser().getShelf().getVersion()) {
                ApiClient.Companion.getInstance().catalog().getDynamicStore(new RequestListener<DynamicStoreCore>() {

                    @Override
                    public void onCachingBody(DynamicStoreCore dynamicStoreCore) {
                        // The scan stops as soon as the Disney flag is set. A package id
                        // containing "dsny" anywhere sets it. The flag is only ever set to true
                        // here, never cleared.
                        for (int i = 0; i < dynamicStoreCore.getData().getList().size() && !MelnevexConfig.getInstance().hasDisneyPackage(); i++) {
                            if (dynamicStoreCore.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDisneyPackage(true);
                            }
                        }
                    }

                    @Override
                    public void onComplete(DynamicStoreCore dynamicStoreCore) {
                        // Same scan as the cached body. A cached response can therefore set the
                        // flag before onComplete arrives.
                        for (int i = 0; i < dynamicStoreCore.getData().getList().size() && !MelnevexConfig.getInstance().hasDisneyPackage(); i++) {
                            if (dynamicStoreCore.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDisneyPackage(true);
                            }
                        }
                        ObClientMeService.getInstance().getSession().getUser().getShelf().setVersion(MelnevexConfig.getInstance().getLibraryVersion());
                        ObClientMeService.getInstance().flush();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Logger.error("test", errorInfo.getMessage());
                    }

                    @Override
                    public void onTokenExpired(String s) {

                    }

                });

            }

            trackUserDimensions();
            createAppDirectory(MelnevexConfig.getInstance().getAppDirectory());
            showTitle(ObClientMeService.getInstance().getSession().getUser().getExpireDate());
            AccountManager.getInstance().refreshAccount();
            tabController.refreshMenuVisibility();
            tabController.notifySectionsChanged();
            tabController.notifyMenuItemsChanged();
            // the library's buffet lists ask with the reader now signed in (onStart attached the guest)
            buffetHelper.attach(FragmentTabs.this);
            LibraryCache.refreshLibraryCache(FragmentTabs.this, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean success) {
                    // The success value is not checked, so the local library is read either way.
                    // The current connection state goes in as the second argument.
                    List<UserLibraryInfo> books = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), ObClientMeService.getInstance().getSession().getUser().getUserId())
                            .getAllUserLibraryInfoItems(false, NetworkUtils.isConnected(FragmentTabs.this));
                    // Tabs and library sync happen only when the R.bool.ab flag is set and the
                    // library has at least one item. Otherwise, including an empty library, the
                    // legacy state is cleared.
                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.ab) && !books.isEmpty()) {
                        setTabsVisibility(true, isLoggedIn);
                        needsLibrarySync();
                    } else {
                        clearLegacyState();
                    }
                }
            });

            checkUnreadMessages();
            refreshAccountInfo();
            AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.EVENT_LOGIN, null));
            promptResumeDownloads();
            syncUnSyncedPurchaseLogs();

            //Start any pending actions.
            if (pendingRunnable != null) {
                // Posted rather than run inline, so it executes after onLoggedIn returns. It is
                // cleared right after posting so it runs once.
                new Handler().post(pendingRunnable);
                pendingRunnable = null;
            }
            getGcmRegistrar().startRegistration();
            startSyncListeners();
            performLogin(true);
            tabController.updateLevelBadge();
            tabController.notifySectionsChanged();
            // checkFreemiumStatus is skipped when freemium is disabled, but startFreemiumRead
            // below runs on every login.
            if (!MelnevexConfig.getInstance().isFreemiumDisabled()) {
                checkFreemiumStatus();
            }
            startFreemiumRead();
        }

        @Override
        public void onLoggedOut() {
            // Only the tracker's user is cleared on logout here.
            getTracker().clearUser();
        }

        @Override
        public void onTrackEvent(String screenName, String screenUrl) {
            // The event category is "deva/" followed by the device id; a deviceId of "123" gives
            // "deva/123".
            String trackingId = "deva/" + DeviceUtils.getDeviceId();
            getTracker().sendEvent(trackingId, screenName, screenUrl);
        }

        @Override
        public void onShare(String title, final ShareableItem item) {
            shareFacebookPromotion(item, title);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailed(String screenName, String screenUrl) {

        }
    };

    /**
     * What the sign-in and register dialogs report, handed to accountListener: a sign-in (also the
     * one right after registering) runs its login work for the signed-in user, a cancelled sign-in its cancel, and a
     * pending promotion share resumed after sign-in its share. Registering itself needs nothing
     * more here: the dialog signs the new account in afterwards.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoggedIn(LoginType loginType, boolean autoSignIn) {
            accountListener.onLoggedIn(ObClientMeService.getInstance().getUser(), autoSignIn);
        }

        @Override
        public void onLogin(LoginType loginType, boolean navigationEnable) {
            accountListener.onLoggedIn(ObClientMeService.getInstance().getUser(), navigationEnable);
        }

        @Override
        public void onLoginCancelled() {
            accountListener.onCancelled();
        }

        @Override
        public void onRegistered(String email, String registerBy) {
        }

        @Override
        public void onNewUserRegistered(String email, String registerBy) {
        }

        @Override
        public void onResumePendingRequest(String tag, ShareableItem item) {
            accountListener.onShare(tag, item);
        }
    };

    private MessageListener messageCallback = new MessageListener() {
        @Override
        public void setNotificationCount(String text) {
            // The counter is written before notifyMenuChanged so the redrawn menu shows the new
            // text.
            tabController.setTopCounter(text);
            tabController.notifyMenuItemsChanged();
        }

        @Override
        public String getNotificationCount() {
            return tabController.getTopCounter();
        }

        @Override
        public void onNotificationInfo(ListNotificationInfo notificationInfo) {
            FragmentTabs.this.notificationInfo = notificationInfo;
        }

        @Override
        public void openContent(int contentType, String id, String parId, AudioBookInfo audioBook) {
            // Audio content needs an AudioBookInfo, and with a null one the request is dropped
            // silently. Every other type opens through ContentNavigator with the configured store
            // id.
            if (contentType == ContentType.AUDIO.getIntValue()) {
                if (audioBook != null) {
                    handleInboxAction(id, parId, audioBook);
                }
            } else {
                ContentNavigator.open(id, null, 0, MelnevexConfig.getInstance().getStoreId(), contentType, false);
            }
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onMessageCount(String text) {
        }

        @Override
        public void onGroupRequest(String groupId, String groupType) {
        }

        @Override
        public void onRefresh() {
        }
    };
    public TabFragmentSwitcher homeAdapter;

    private MagazineBuffetView buffetDownloader = new MagazineBuffetView() {
        @Override
        public void preview(MagazineInfo item) {
            openMagazineIssue(item, ContentType.MAGAZINE);
        }

        @Override
        public void readNow(MagazineInfo item, int position) {
            PermissionChecker manager = new PermissionChecker(FragmentTabs.this,
                    getString(melnevex.lib.R.string.sn), PermissionChecker.STORAGE_PERMISSIONS);

            // When storage permission is missing, the request is started and the add is abandoned.
            // The add has to be triggered again once permission is granted.
            if (!manager.isGranted()) {
                manager.request();
                return;
            }
            // Also stops silently when the storage check fails.
            if (!MelnevexConfig.getInstance().checkStorage(FragmentTabs.this, -1)) {
                return;
            }

            addItemFromActionPoint(item, position);
        }

        @Override
        public void toggleLibrary(MagazineInfo item, int position, boolean isMonth) {
            // isMonth selects the permission-checked toggle; otherwise the plain toggle runs.
            if (isMonth) {
                toggleLibraryItemWithPermission(item, position);
            } else {
                toggleLibraryItem(item, position);
            }
        }

        @Override
        public void toggleSeries(MagazineInfo item, int position) {
            // Position 101 does not act as a list index here. It sends the call to the
            // permission-checked subscription path.
            if (position == 101) {
                toggleSubscriptionWithPermission(item, position);
                return;
            }
            toggleSubscription(item);
        }

        @Override
        public boolean isInLibrary(MagazineInfo item, int position) {
            // With position 101 the buffet issues are checked instead of the user's library.
            if (position == 101) {
                return isBuffetIssue(item.getIssueCode());
            }
            return FragmentTabs.this.isInLibrary(item.getIssueCode());
        }

        @Override
        public boolean isSeriesEnabled(MagazineInfo item) {
            return isSubscribed(item);
        }

        @Override
        public void listen(MagazineInfo item, Runnable action) {
            addAudioFromActionPoint(item);
        }

        @Override
        public void playSample(MagazineInfo item, BaseAdapter adapter) {
            FragmentTabs.this.playSample(item, adapter);
        }

        @Override
        public void readSample(MagazineInfo item, int position) {
            showBuffetPurchase(item, position);
        }

        @Override
        public boolean stopSample() {
            // Always reports true. The sample player is stopped unconditionally.
            SamplePlayer.getInstance().stopIfPlaying();
            return true;
        }

        @Override
        public void onShowItem(int shop_type, String productId, MagazineInfo mInfo) {
            // Magazines are keyed by issue code and every other shop type by productId. mInfo is
            // read in both cases, so it must not be null.
            String itemId = "";
            if (shop_type == ContentType.MAGAZINE.getIntValue()) {
                itemId = mInfo.getIssueCode();
            } else {
                itemId = productId;
            }
            ShopActionFactory.ActionHandler action = ShopActionFactory.create(FragmentTabs.this);
            BookInfo item = new BookInfo();
            item.setCoverUrl(mInfo.getImageUrl());
            item.setMagazineName(mInfo.getTitle());
            item.setIssueName(mInfo.getSubTitle());
            item.setMagazineType(shop_type);
            item.setCode(itemId);
            action.handleItemClick(new FeatureBookInfoAdapter(item), mInfo.getTitle());
        }

        @Override
        public void observeService(ServiceObserveManager observer, String channelId) {
        }

        @Override
        public void refresh() {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wp) {
                onBackPressed();
            } else if (v.getId() == R.id.nP) {
                // Any playing sample is paused before the sort dialog opens.
                SamplePlayer.getInstance().stopIfPlaying();
                FragmentManager manager = getSupportFragmentManager();
                SortMenuDialog fragment = new SortMenuDialog();
                fragment.show(manager, "");
            } else if (v.getId() == R.id.mg && drawerList != null) {
                drawerList.setItemChecked(drawerList.getCheckedItemPosition(), false);
                drawerLayout.closeDrawer(drawerList);
            }

        }
    };

    /**
     * Deep-link routes. Every route except onBuffetStore waits 1000 ms on mainHandler before
     * touching the UI. The switches on content compare case-sensitively. A null content throws
     * NullPointerException when the Runnable runs, not when the route is called.
     */
    private DeepLinkListener actionCallback = new DeepLinkListener() {
        @Override
        public void onMessage(final boolean showCategory, final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDialogFragment fragment = new MessageDialogFragment(false, fragmentFactory, FragmentTabs.this);
                    fragment.setContent(showCategory, content);
                    fragment.show(getSupportFragmentManager(), "");
                }
            }, 1000L);
        }

        @Override
        public void onHome(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same tab pair is opened whatever content holds. Title and nav item are
                    // set unconditionally.
                    setTitle(getString(R.string.eu));
                    tabController.setSelectedItemId(99021);
                    homeAdapter.showTabByTag(getResources().getString(R.string.zS), getResources().getString(R.string.bL));
                }
            }, 1000L);
        }

        @Override
        public void onLibrary(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Title and nav item are set before content is examined. An unmatched content
                    // still selects the library item but leaves its inner tab as it was.
                    setTitle(getString(R.string.eu));
                    tabController.setSelectedItemId(99044);
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_LIBRARY;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.zZ), getResources().getString(R.string.Z));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.zZ), getResources().getString(R.string.ev));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.zZ), getResources().getString(R.string.M));
                            break;

                        default:
                            break;
                    }
                }
            }, 1000L);
        }

        @Override
        public void onPromotion() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(getString(R.string.fR));
                    tabController.setSelectedItemId(99022);
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_PROMOTION;
                    homeAdapter.showTabByTag(getResources().getString(R.string.BP), getResources().getString(R.string.Z));
                }
            }, 1000L);
        }

        @Override
        public void onTopChart(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_TOPCHART;
                    boolean isRoutable = true;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.ev));
                            break;
                        case "disney":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.bR));
                            break;
                        case "newspaper":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.eV));
                            break;
                        case "novel":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.fj));
                            break;
                        case "video":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.mc));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Title, tracked screen and nav item change only when content matched a case.
                    // An unknown value leaves the current screen untouched.
                    if (isRoutable) {
                        getTracker().setScreenName("Screen - Top Charts");
                        setTitle(getString(R.string.jH));
                        tabController.setSelectedItemId(99023);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBookMagazinePage(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same ordering as the library route. Only "book" and "magazine" pick an inner
                    // tab, and content.equals throws if content is null.
                    setTitle(getString(R.string.cH));
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_NONE;
                    tabController.setSelectedItemId(99028);
                    if (content.equals("book")) {
                        homeAdapter.showTabByTag(getResources().getString(R.string.un), getResources().getString(R.string.Z));
                    } else if (content.equals("magazine")) {
                        homeAdapter.showTabByTag(getResources().getString(R.string.un), getResources().getString(R.string.ev));
                    }
                }
            }, 1000L);
        }

        @Override
        public void onMediaPage(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(getString(R.string.mh));
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_NONE;
                    tabController.setSelectedItemId(99029);
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Gn), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Gn), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Gn), getResources().getString(R.string.ev));
                            break;
                        default:
                            break;
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBrowse(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_NONE;
                    boolean isRoutable = true;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qm), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qm), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qm), getResources().getString(R.string.ev));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Same rule as the top-chart route: nothing changes for an unmatched content.
                    if (isRoutable) {
                        getTracker().setScreenName("Screen - Browse");
                        setTitle(getString(R.string.S));
                        tabController.setSelectedItemId(99038);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onCategory(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_CATEGORY;
                    boolean isRoutable = true;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.ev));
                            break;
                        case "disney":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.bR));
                            break;
                        case "novel":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.fj));
                            break;
                        case "video":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.mc));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Same rule: screen tracking, title and nav item only follow a matched
                    // content.
                    if (isRoutable) {
                        getTracker().setScreenName("Screen - Categories");
                        setTitle(getString(R.string.aw));
                        tabController.setSelectedItemId(99039);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBookStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            getTracker().setScreenName("Screen - Featured Books");
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Title and nav item follow only a matched content. Screen tracking in this
                    // store fires for "feature" alone.
                    if (isRoutable) {
                        setTitle(getString(R.string.R));
                        tabController.setSelectedItemId(99024);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onAudioStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.pR));
                        tabController.setSelectedItemId(99027);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onNewspaperStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            getTracker().setScreenName("Screen - Featured Newspapers");
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.eP));
                        tabController.setSelectedItemId(99026);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onMagazineStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            getTracker().setScreenName("Screen - Featured Magazines");
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.eq));
                        tabController.setSelectedItemId(99025);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onDisneyStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    String topBar = getString(R.string.sW);
                    // "follow" has no case in this route, unlike the other stores. It falls to
                    // default and nothing changes.
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.eT));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.by));
                        tabController.setSelectedItemId(99047);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBuffetStore(final String content) {
            // Uses post rather than postDelayed, so this route runs on the next pass of the main
            // loop instead of after 1000 ms like the others.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String topBar = getString(R.string.so);
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.lA));
                            break;

                        case "category":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.aG));
                            break;
                        // Any value other than "feature", "topcharts" or "category" opens the
                        // featured tab, including "newreleases", "follow" and unknown strings.
                        // Title and nav item are therefore always set here. No break is needed
                        // because default is the last label.
                        default:
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                    }

                    setTitle(getString(R.string.lT));
                    tabController.setSelectedItemId(99049);
                }
            });
        }

        @Override
        public void onMangaStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    String topBar = getString(R.string.Ao);
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.eQ));
                        tabController.setSelectedItemId(99047);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onStore(final String screenName, final String screenUrl) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentNavTab is updated before it is handed to setUp, so the field and the
                    // bottom bar agree when routeToScreen runs.
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_STORE;
                    customView.setUp(currentNavTab);
                    routeToScreen(screenName, screenUrl);
                }
            }, 1000L);
        }

        @Override
        public void onFreeBooks() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the field changes here. This route does not rebuild the bottom bar.
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_FREE;
                    routeToScreen(getString(R.string.uF), getString(R.string.K));
                }
            }, 1000L);
        }

        @Override
        public void onShareAction(final String shareText, final String tag) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only this tag, compared without case, opens a dialog. Any other tag is
                    // dropped.
                    if (tag.equalsIgnoreCase("promotion_share_before_get_book")) {
                        showPromotionShareDialog(shareText, false);
                    }

                }
            }, 1000L);
        }
    };

    /**
     * Declared after the listeners above that use it. That works because they only read it when
     * their methods run, and that happens after construction. new Handler() with no argument binds
     * to the Looper of the thread that builds the activity.
     */
    private final Handler mainHandler = new Handler();
    private Drawable placeholderDrawable;
    private int currentTabIndex;

    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        // Invalidation is ignored, so a drawable using this callback never gets a redraw through
        // it. Only scheduling is served.
        @Override
        public void invalidateDrawable(Drawable who) {
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Drawable.Callback supplies when on the SystemClock.uptimeMillis clock, which is the
            // clock Handler.postAtTime expects, so it is passed through unchanged.
            mainHandler.postAtTime(what, when);
        }
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            // Removes every pending post of this Runnable on mainHandler, whichever drawable
            // scheduled it.
            mainHandler.removeCallbacks(what);
        }
    };

    private BuffetSetting fragmentFactory = new BuffetSetting() {

        @Override
        public void onSelectPage(int page) {
            selectPage(page);
        }

        @Override
        public void onRouteToScreen(String screenName, String screenUrl) {
            routeToScreen(screenName, screenUrl);
        }

        @Override
        public String getCurrentTabTag() {
            return getCurrentTag();
        }

        @Override
        public void onLogout() {
            FragmentTabs.this.logout(true);
        }

        @Override
        public void onLoginAuto(final boolean isLandScape) {
            showLoginDialogAuto(isLandScape);
        }

        @Override
        public void onLogin(final boolean navigationEnable, boolean forceLogin) {
            showLoginDialog(navigationEnable, forceLogin);
        }

        @Override
        public void onBadgeConsumed() {
            decrementBadgeCount();
        }

        @Override
        public void onTabsVisibility(boolean signupPackage, boolean isFreemium) {
            FragmentTabs.this.setTabsVisibility(signupPackage, isFreemium);
        }

        @Override
        public void onQuickSetting(String resourceId) {
            showQuickSetting(resourceId);
        }

        @Override
        public void onFreeTrial() {
            Intent intent = new Intent(FragmentTabs.this, FreeTrialActivity.class);
            startActivity(intent);
        }

        @Override
        public void onExplore(ContentType type) {
            // The content type is set on the fragment before the transaction is built. The target
            // is android.R.id.content, the window's root content view.
            ExploreFragment fragment = ExploreFragment.newInstance();
            fragment.setContentType(type);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack("EXPLORE").commit();
        }

        @Override
        public void onMyBuffet() {
            // The checks run in this order and the first match wins: logged-in state, guest,
            // signed-in, then the fallback. A guest gets type 1 and the fallback gets type 0.
            if (isLoggedInState()) {
                Logger.debug("buffetlog", "show many tab");
                HomeFragment.newInstance()
                        .show(getSupportFragmentManager(), "BuffetCorpTabFragment");
            } else if (isGuestUser()) {
                Logger.debug("buffetlog", "not many tab and corp");
                MyBuffetPackageFragment fragment = MyBuffetPackageFragment.newInstance();
                fragment.setType(1);
                fragment.show(getSupportFragmentManager(), "MyBuffetPackageFragment");

            } else if (isUserSignedIn()) {
                Logger.debug("buffetlog", "not many gang pac");
                // Reads the subscription's buffet package with no null checks, so a signed-in user
                // reaching this branch must have one.
                MyBuffetPackageGangWebView.newInstance(
                        ObClientMeService.getInstance().getSession().getUser().getSubscription().getBuffetPackage().getPackageType())
                        .show(getSupportFragmentManager(), "MyBuffetPackageGangWebView");
            } else {
                Logger.debug("buffetlog", "not many tab else");
                MyBuffetPackageFragment fragment = MyBuffetPackageFragment.newInstance();
                fragment.setType(0);
                fragment.show(getSupportFragmentManager(), "MyBuffetPackageFragment");
            }
        }

        @Override
        public void onUpgradePlan(String packageId, String paymentMethod) {
            UpgradeSubscriptionPlanDialog fragment = UpgradeSubscriptionPlanDialog.Companion.newInstance();
            // Plans are attached only when billingHelper exists and is not unavailable. The dialog
            // is shown in every case, without plans otherwise.
            if (billingHelper != null && !billingHelper.isUnavailable()) {
                fragment.setPlans(billingHelper.getSubscriptionPlans());
            }
            fragment.show(getSupportFragmentManager(), "UpgradeSubscriptionPlan");
        }

        @Override
        public void onPerformLogin() {
            performLogin(true);
        }

        @Override
        public void onShelfTabChanged(boolean show) {
            if (customView != null && customView.isSetUp()) {
                // shel is 1 when the user is logged in with at least one shelf item, else 0. The
                // bar is rebuilt only when that disagrees with whether it currently has a shelf
                // tab. For example, 3 items and no shelf tab rebuilds; 0 items and no shelf tab
                // does nothing.
                int shel = ObClientMeService.getInstance().getSession().isLoggedIn()
                        && !LibraryCache.getAllUserLibraryInfos(FragmentTabs.this, false).isEmpty() ? 1 : 0;
                BottomBarManager.NavTab noTab = null;

                if (shel != 0) {
                    if (customView.indexOf(BottomBarManager.NavTab.NAV_TAB_LIBRARY) < 0) {
                        // With show false the bar is set up with a null tab instead of
                        // currentNavTab.
                        customView.setUp(show ? currentNavTab : noTab);
                    }
                } else if (customView.indexOf(BottomBarManager.NavTab.NAV_TAB_LIBRARY) >= 0) {
                    customView.setUp(show ? currentNavTab : noTab);
                }
            }
        }

        @Override
        public void onSwitchChanged() {
            // Acts only while the current tab tag equals R.string.oc.
            if (getCurrentTabTag().equals(getString(R.string.oc))) {
                // Posted to tabSwitch so the flip runs after the view's current event has been
                // handled. TAB_FIRST moves to the second tab and TAB_SECOND to the first. Any
                // other state only refreshes the menu adapter.
                tabSwitch.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared against TAB_FIRST and TAB_SECOND, which are 0 and 1.
                        if (getSwitchState() == TAB_FIRST) {
                            tabController.selectSecondTab();
                        } else if (getSwitchState() == TAB_SECOND) {
                            tabController.selectFirstTab();
                        }
                        tabController.notifyTabsChanged();
                    }
                });

            }
            // Counters are refreshed on every call, whatever the current tab.
            tabController.notifySectionsChanged();
        }

        @Override
        public void hideBottomBar() {
            if (bottomNavigationBar != null) {
                bottomNavigationBar.setVisibility(View.GONE);
                // Disabled as well as hidden, so the bar cannot take input while gone.
                bottomNavigationBar.setEnabled(false);
            }
        }

        @Override
        public void showBottomBar() {
            // Nothing happens when the bar is already visible. Otherwise the R.bool.Y flag decides
            // whether it is shown and enabled or kept gone and disabled.
            if (bottomNavigationBar != null && bottomNavigationBar.getVisibility() != View.VISIBLE) {
                if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.Y)) {
                    bottomNavigationBar.setVisibility(View.VISIBLE);
                    bottomNavigationBar.setEnabled(true);
                } else {
                    bottomNavigationBar.setVisibility(View.GONE);
                    bottomNavigationBar.setEnabled(false);
                }
            }

        }

        @Override
        public MagazineBuffetView getBuffetView() {
            // Returns the field as is, which is null only if buffetDownloader is null.
            if (buffetDownloader != null) {
                return buffetDownloader;
            }
            return null;
        }

        @Override
        public void openContent(int contentType, String id, String parId, AudioBookInfo audioBook) {
            // Same routing as the message listener's openContent: audio needs a non-null
            // AudioBookInfo, and the rest goes through ContentNavigator.
            if (contentType == ContentType.AUDIO.getIntValue()) {
                if (audioBook != null) {
                    handleInboxAction(id, parId, audioBook);
                }
            } else {
                ContentNavigator.open(id, null, 0, MelnevexConfig.getInstance().getStoreId(), contentType, false);
            }
        }

        @Override
        public void onOptionMenu() {
            showOptionDialog();
        }

        @Override
        public void setBottomCounter(String content) {
            // Written before the menu is notified, for the same reason as the top counter.
            tabController.setBottomCounter(content);
            tabController.notifyMenuItemsChanged();
        }

        @Override
        public String getBottomCounter() {
            return tabController.getBottomCounter();
        }

        // What pages, dialogs and item views ask through FragmentTabListener (all its accessors
        // return this object).
        @Override
        public void onTabChanged(String tabTag, String subTab) {
            homeAdapter.showTabByTag(tabTag, subTab);
        }

        @Override
        public void openTab(String tabTag, String subTab) {
            homeAdapter.showTabByTag(tabTag, subTab);
        }

        @Override
        public void openPage(String page, String label) {
            routeToScreen(page, label == null ? "" : label);
        }

        @Override
        public void openStore(String page, String label) {
            currentNavTab = BottomBarManager.NavTab.NAV_TAB_STORE;
            customView.setUp(currentNavTab);
            routeToScreen(getString(R.string.tab_store), label == null ? "" : label);
        }

        @Override
        public String getCurrentPage() {
            return getCurrentTag();
        }

        @Override
        public String getCurrentTab() {
            return getCurrentTag();
        }

        @Override
        public String getCurrentTabName() {
            return getCurrentTag();
        }

        @Override
        public String getTitle() {
            return currentTitle;
        }

        @Override
        public String getStoreMode() {
            return getSwitchState() == TAB_FIRST ? AnalyticsApplication.ALACARTE_MODE : AnalyticsApplication.BUFFET_MODE;
        }

        @Override
        public void refreshCurrentPage() {
            tabController.notifySectionsChanged();
        }

        @Override
        public void changeTab(boolean toBuffet, boolean reload) {
            if (toBuffet) {
                tabController.selectSecondTab();
            } else {
                tabController.selectFirstTab();
            }
            tabController.notifyTabsChanged();
        }

        @Override
        public void onSelectTab(boolean toBuffet, boolean reload) {
            changeTab(toBuffet, reload);
        }

        @Override
        public void openLibrary(ContentType type) {
            onTabChanged(getString(R.string.all), getString(R.string.title_library));
        }

        @Override
        public void openContentType(ContentType contentType) {
            onExplore(contentType);
        }

        @Override
        public void openHistory() {
            routeToScreen(getString(R.string.tab_my_library), "");
        }

        @Override
        public void openPromotion() {
            onTabChanged(getString(R.string.titles_promotion_tab), "");
        }

        @Override
        public void openSettings(String page) {
            FragmentTabs.this.openSettings();
        }

        @Override
        public void openShare() {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.store_url));
            startActivity(Intent.createChooser(share, getString(R.string.label_99053)));
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (bottomNavigationBar != null) {
                bottomNavigationBar.setEnabled(enabled);
            }
        }

        @Override
        public void setTabEnabled(boolean enabled) {
            setEnabled(enabled);
        }

        @Override
        public void setNavigationEnabled(boolean enabled) {
            setEnabled(enabled);
        }

        @Override
        public void setTabVisible(boolean visible) {
            setNavigationBarVisible(visible);
        }

        @Override
        public void setTabsVisibility(boolean signupPackage, boolean isFreemium) {
            FragmentTabs.this.setTabsVisibility(signupPackage, isFreemium);
        }

        @Override
        public void setTabsVisible(boolean signupPackage, boolean isFreemium) {
            FragmentTabs.this.setTabsVisibility(signupPackage, isFreemium);
        }

        @Override
        public void onLibraryChanged(boolean reload, boolean isFreemium) {
            FragmentTabs.this.setTabsVisibility(reload, isFreemium);
        }

        @Override
        public void refreshLibrary(boolean reload, boolean isFreemium) {
            FragmentTabs.this.setTabsVisibility(reload, isFreemium);
        }

        @Override
        public void refresh(boolean reload, boolean isFreemium) {
            FragmentTabs.this.setTabsVisibility(reload, isFreemium);
        }

        @Override
        public void refresh() {
            refreshAccountInfo();
        }

        @Override
        public void reset() {
            if (customView != null && customView.isSetUp()) {
                customView.setUp(currentNavTab);
            }
        }

        @Override
        public void login(boolean isLandScape) {
            showLoginDialogAuto(isLandScape);
        }

        @Override
        public void showLogin(boolean isLandScape) {
            showLoginDialogAuto(isLandScape);
        }

        @Override
        public void openLogin(boolean isLandScape) {
            showLoginDialogAuto(isLandScape);
        }

        @Override
        public void requestLogin(boolean isLandScape) {
            showLoginDialogAuto(isLandScape);
        }

        @Override
        public void refreshToken() {
            performLogin(true);
        }

        @Override
        public void setLoggedIn(boolean loggedIn) {
            if (loggedIn) {
                tabController.refreshMenuVisibility();
            } else {
                tabController.refreshOfflineMenuVisibility();
            }
            tabController.notifyMenuItemsChanged();
        }

        @Override
        public void onUserInfoUpdated(boolean reload) {
            refreshAccountInfo();
        }

        @Override
        public void logout() {
            FragmentTabs.this.logout(true);
        }

        @Override
        public void onLogout(String title, String message) {
            FragmentTabs.this.logout(true);
        }

        @Override
        public void openMembership(String packageId, String paymentMethod) {
            onMyBuffet();
        }

        @Override
        public void openBuffetPlan(String packageId, String paymentMethod) {
            onMyBuffet();
        }

        @Override
        public void openPackage(String packageId, String paymentMethod) {
            onMyBuffet();
        }

        @Override
        public void openBuyPack(String packageId, String packageName) {
            onMyBuffet();
        }

        @Override
        public void openPurchase(String packageId, String paymentMethod) {
            onMyBuffet();
        }

        @Override
        public void openUpgrade() {
            onUpgradePlan(null, null);
        }

        @Override
        public void setPaymentStatus(boolean success) {
            setPaymentStatus(success, false);
        }

        @Override
        public void setPaymentStatus(boolean success, boolean reload) {
            tabController.updateProfile();
            tabController.notifySectionsChanged();
            if (reload) {
                FragmentTabs.this.setTabsVisibility(true, true);
            }
        }

        @Override
        public void showMessage(String message) {
            FragmentTabs.this.showMessage(message);
        }

        @Override
        public void showMessage(String title, String message) {
            new AlertDialog.Builder(FragmentTabs.this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }

        @Override
        public void showMessageWithAction(String title, String message) {
            showMessage(title, message);
        }

        @Override
        public void showAlert(String title, String message) {
            showMessage(title, message);
        }

        @Override
        public void showDialog(String title, String message) {
            showMessage(title, message);
        }

        @Override
        public void onPaymentResult(int action, Object extra) {
            handlePaymentResult(action, extra);
        }
    };


    private List<TrackingParam> libraryItems = new ArrayList<>();
    /**
     * These statics belong to the class, not to an activity instance. They are shared by every
     * instance and outlive a destroyed activity.
     */
    public static boolean isActive;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static TextView toolbarTitle;
    private static boolean isSetupDone = false;
    private TextView headerText;
    private LinearLayout footerLayout;
    private boolean refreshNeeded;
    private Runnable pendingRunnable;
    private String answerFlag = "n";
    private String badgeCount = "0";
    private boolean isProcessing = false;
    private String currentKeyword = "";
    private final int defaultTab = TAB_SECOND;

    // Refreshes the user session and reschedules itself.
    public Runnable accountRefreshTask = new Runnable() {
        @Override
        public void run() {
            // State is reset to Idle on every cycle before refreshSession is called, regardless of
            // where the previous cycle left it.
            AccountLoader.state = AccountLoader.LoginState.Idle;
            AccountLoader.create()
                    .load(FragmentTabs.this, false, new AccountLoader.AccountCallback() {
                @Override
                public void onSuccess(AuthSessionResponse response) {
                    trackUserDimensions();
                    AppConstants.sessionValid = true;
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    AppConstants.sessionValid = false;
                }

                @Override
                public void onTokenExpired(String message) {
                    logout(false);
                    showLoginDialogAuto(false);
                    AppConstants.sessionValid = false;
                    // Removes any queued run of this Runnable from handler. This is the one path
                    // in the loop that schedules no further refresh.
                    handler.removeCallbacks(FragmentTabs.this.accountRefreshTask);
                }
            });
            // The next run is queued as soon as refreshSession has been started, whatever its
            // outcome. The only place that removes it again is onExpired. At 1000 * 60 * 15 the
            // gap between runs is 900,000 ms.
            handler.postDelayed(FragmentTabs.this.accountRefreshTask, refreshIntervalMillis);
        }
    };
    private int currentTabIndex2 = -10066330;

    private LinearLayout contentLayout;
    private MessageDialog messageDialog;
    public TabFragmentSwitcher tabsHelper;

    public static String browseTabTag = "TAG_TAB_BROWSE";

    public TabHostController fragmentTabHost;

    private SignInDialog loadingDialog;
    private MessageDialogHelper sampleLoadingDialog;

    private String currentTabState = "n";
    private boolean appCountLoaded = false;

    private boolean isLoading = false;

    private boolean isFreemiumShown;


    private CallbackManager callbackManager;

    private static boolean registered = false;
    private static boolean analyticsTracking = false;
    private String pendingTitle = "";
	private CustomButtonNavigationBar navigationBar;
	public Runnable pendingAction;
    private static boolean sessionStarted = false;
    private GcmRegistrar gcmRegistrar;
    private boolean accountInfoRequested;
    private Runnable promotionTask;

    // google analytics activity tracking
    private static boolean analyticsActivityStarted = false;
    private boolean isLowDataChecked;
    private boolean receiversRegistered;

    public static String sessionId;

    @Override
    public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter)
    {
        return super.registerReceiver(broadcastReceiver, filter);
    }

    private boolean isBuffetIssue(String issueCode)
    {
        // The lookup is scoped to the current user id; false when the user has no record for this
        // issue code.
        UserLibraryInfo buffetItem = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(issueCode);
        return buffetItem != null && buffetItem.isBuffet();
    }

    private void playSample(final MagazineInfo magazine, final BaseAdapter adapter)
    {
        // Created once and reused; the playback callbacks below use it, so it must exist before
        // play is called.
        if (sampleLoadingDialog == null)
            sampleLoadingDialog = new MessageDialogHelper(this);

        // Any sample already playing is stopped first, so only one sample plays at a time.
        SamplePlayer.getInstance().stopIfPlaying();

        SamplePlayer.getInstance().play(magazine.getAudioSampleUrl(), magazine.getAudioId(), new SamplePlayer.PlaybackCallback()
        {
            @Override
            public void onReady()
            {
                // Marks the magazine as the one whose sample is active, and onStopped clears the
                // mark, so the list can show the playing state.
                magazine.setIsActivePlaySample(true);

                // Progress is hidden only if still showing, so a second ready or stop callback
                // does not hide it twice.
                if (sampleLoadingDialog.isProgressShowing())
                    sampleLoadingDialog.hideProgress();
            }

            @Override
            public void onPreparing()
            {
                sampleLoadingDialog.showProgress(false, getString(R.string.sample_preparing));
            }

            @Override
            public void onStopped()
            {
                magazine.setIsActivePlaySample(false);
                if (sampleLoadingDialog.isProgressShowing())
                    sampleLoadingDialog.hideProgress();
            }
        });
    }

    private boolean isSubscribed(MagazineInfo magazineInfo)
    {
        // The code is upper-cased before the lookup, so "abc" is checked as "ABC"; getCode() must
        // be non-null or this throws.
        return ObClientMeService.getInstance().getAccountManager().getAccount().isSubscribed(magazineInfo.getCode().toUpperCase());
    }

    private boolean isInLibrary(String issueCode)
    {
        // True whenever the current user's local library database has a record for this issue
        // code, buffet or not.
        return OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(issueCode) != null;
    }

    private void toggleLibraryItem(final MagazineInfo magazineInfo, final int contentType)
    {
        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

        // A record is mapped from the catalog data when the library has none, so the read check
        // below always gets a non-null item.
        userLibraryInfo = (userLibraryInfo == null ? createUserLibraryInfo(magazineInfo, contentType) : userLibraryInfo);

        if (LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) this))
        {
            // The library is queried a second time here; an issue with a stored record is removed,
            // any other is added.
            if (isInLibrary(magazineInfo.getIssueCode()))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "remove-from-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);

                removeFromLibrary(magazineInfo.getIssueCode(), contentType);
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "add-to-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);

                addToLibrary(magazineInfo.getIssueCode(), contentType);
            }
        }
    }

    private void toggleLibraryItemWithPermission(final MagazineInfo magazineInfo, final int contentType)
    {

        // Gated on the item's permission level and Disney flag instead of on the library record's
        // readability.
        if (LibraryUtils.canAccessContent(this, magazineInfo.getPermissionLevel(), magazineInfo.isDisney()))
        {

            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            // When nothing is stored a record is mapped from the catalog data, so the issue code
            // passed on below is never read from a null record.
            userLibraryInfo = (userLibraryInfo == null ? createUserLibraryInfo(magazineInfo, contentType) : userLibraryInfo);

            // Unlike toggleLibraryItem, the choice here depends on whether the stored record is a
            // buffet item, not just on whether one exists: a non-buffet item already in the
            // library gets an add request again.
            if (isBuffetIssue(magazineInfo.getIssueCode()))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "remove-from-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                removeFromLibrary(userLibraryInfo.getIssueCode(), contentType);
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "add-to-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                addToLibrary(userLibraryInfo.getIssueCode(), contentType);
            }
        }
    }

    private void toggleSubscription(MagazineInfo magazineInfo)
    {
        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

        // A missing record is mapped as MAGAZINE here, since subscriptions apply to magazines.
        userLibraryInfo = (userLibraryInfo == null ? createUserLibraryInfo(magazineInfo, ContentType.MAGAZINE.getIntValue()) : userLibraryInfo);

        if (LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) this))
        {
            if (isSubscribed(magazineInfo))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "unsubscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                unsubscribe(magazineInfo.getCode());
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "subscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                subscribe(magazineInfo.getCode());
            }
        }
    }

    private void toggleSubscriptionWithPermission(final MagazineInfo magazineInfo, final int contentType)
    {
        // Only the permission check guards this path; no library record is looked up or created.
        if (LibraryUtils.canAccessContent(this, magazineInfo.getPermissionLevel(), magazineInfo.isDisney()))
        {
            if (isSubscribed(magazineInfo))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "unsubscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                unsubscribe(magazineInfo.getCode());
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "subscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                subscribe(magazineInfo.getCode());
            }
        }
    }

    private void addToLibrary(String issueCode, int contentType)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

        // Books, Disney books and audio use the item-action call returning ActionResponse; every
        // other content type goes through the book-action call returning ItemActionResponse.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue())
        {
            ApiClient.Companion.getInstance().getUserApi().setItemAction(session, HttpMethod.PUT, issueCode, contentType, new RequestListener<ActionResponse>()
            {
                @Override
                public void onCachingBody(ActionResponse item)
                {
                    // The cached body and the final body run the same handling, so a request
                    // answered from cache and then from the network shows the success toast twice.
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }


            });
        }
        else
        {
            ApiClient.Companion.getInstance().getUserApi().setBookAction(session, HttpMethod.PUT, issueCode, contentType, new RequestListener<ItemActionResponse>()
            {
                @Override
                public void onCachingBody(ItemActionResponse item)
                {
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ItemActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

            });
        }
    }

    private void removeFromLibrary(String issueCode, int contentType)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

        // Same type split as addToLibrary, but with DELETE instead of PUT.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue())
        {
            ApiClient.Companion.getInstance().getUserApi().setItemAction(session, HttpMethod.DELETE, issueCode, contentType, new RequestListener<ActionResponse>()
            {
                @Override
                public void onCachingBody(ActionResponse item)
                {
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }
            });
        }
        else
        {
            ApiClient.Companion.getInstance().getUserApi().setBookAction(session, HttpMethod.DELETE, issueCode, contentType, new RequestListener<ItemActionResponse>()
            {
                @Override
                public void onCachingBody(ItemActionResponse item)
                {
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ItemActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }


            });
        }
    }

    private void subscribe(String magazineCode)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
        // The true flag is passed as given; on success the account list is reloaded so later
        // isSubscribed checks can see the new subscription.
        ApiClient.Companion.getInstance().getUserApi().subscribeMagazine(session, magazineCode, true, new RequestListener<SubscribedMagazineList>()
        {
            @Override
            public void onCachingBody(SubscribedMagazineList item)
            {
                handleCachedBody(item);
            }

            @Override
            public void onComplete(SubscribedMagazineList item)
            {
                handleBody(item);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                Toast.makeText(FragmentTabs.this, "actionSubscribe fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token)
            {

            }

            public void handleCachedBody(SubscribedMagazineList item)
            {
                Toast.makeText(FragmentTabs.this, "actionSubscribe success", Toast.LENGTH_SHORT).show();
                refreshAccount();
            }

            public void handleBody(SubscribedMagazineList item)
            {
                Toast.makeText(FragmentTabs.this, "actionSubscribe success", Toast.LENGTH_SHORT).show();
                refreshAccount();
            }

        });
    }

    private void unsubscribe(final String magazineCode)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

        ApiClient.Companion.getInstance().getUserApi().unsubscribeMagazine(session, magazineCode, new RequestListener<Boolean>()
        {
            @Override
            public void onCachingBody(Boolean item)
            {
                handleCachedBody(item);
            }

            @Override
            public void onComplete(Boolean item)
            {
                handleBody(item);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                Toast.makeText(FragmentTabs.this, "actionUnSubscribe fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token)
            {

            }

            public void handleCachedBody(Boolean item)
            {
                Toast.makeText(FragmentTabs.this, "actionUnSubscribe success", Toast.LENGTH_SHORT).show();
                // Success here calls setRegion with the magazine code instead of reloading the
                // account, so subscription state is not refreshed the way subscribe refreshes it.
                ListLoader.create().setRegion(magazineCode);
            }

            public void handleBody(Boolean item)
            {
                Toast.makeText(FragmentTabs.this, "actionUnSubscribe success", Toast.LENGTH_SHORT).show();
                ListLoader.create().setRegion(magazineCode);
            }
        });
    }

    private void refreshAccount()
    {
        ListLoader.create().load(getApplicationContext(), new ListLoader.ListCallback()
        {
            @Override
            public void onComplete(LinkedAccountListResponse linkedAccountListResponse)
            {
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                // A failed reload is reported with the server message; a successful one needs no
                // handling here.
                Toast.makeText(FragmentTabs.this, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void openMagazineIssue(MagazineInfo magazineInfo, final ContentType contentType)
    {
        // Returns early when the magazine code is null or empty, although the request below is
        // keyed by the issue code, not the magazine code.
        if (TextUtils.isEmpty(magazineInfo.getCode())) return;

        final MessageDialogHelper dialog = new MessageDialogHelper(this);
        dialog.showProgress(true, getString(R.string.loading));

        BookActionHelper.newInstance(this, contentType).loadMagazineIssueInfo(magazineInfo.getIssueCode(), new com.async.task.TaskRunner.ResultCallback()
        {
            @Override
            public void onResult(Object result)
            {
                handleResult((MagazineIssueRequestResult) result);
            }

            public void handleResult(MagazineIssueRequestResult result)
            {
                // The progress is hidden before the result is checked, so a null or empty result
                // still closes the dialog and then simply does nothing.
                dialog.hideProgress();

                if (result == null || result.getResult().isEmpty())
                    return;

                // Only the first result is shown, and it is cast to BookInfo, so the request must
                // return a list whose first element is a BookInfo or this throws
                // ClassCastException.
                BookInfo issue = (BookInfo) result.getResult().get(0);

                BookActionHelper.newInstance(FragmentTabs.this, contentType).showBookDialog(issue);
            }
        });
    }


    private void showBuffetPurchase(MagazineInfo issue, int contentType)
    {
        // The service context must be a FragmentActivity, otherwise this cast throws; the activity
        // itself is not used here.
        new LibraryItemOpener().openMagazine((FragmentActivity) ObServiceContext.getInstance().getContext(), issue.getIssueCode(), issue, contentType);
    }

    public UserLibraryInfo createUserLibraryInfo(MagazineInfo magazineInfo, int contentType)
    {
        return new UserLibraryMapper().map(this, magazineInfo, contentType);
    }

    //ActionPoint
    public void addItemFromActionPoint(final MagazineInfo magazineInfo, final int contentType)
    {
        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn())
        {
            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            // An item already in the library opens the dialog as existing (false); a freshly
            // mapped one opens as new (true). Both are marked as coming from an action point.
            if (userLibraryInfo != null)
            {
                userLibraryInfo.setIsFromActionPoint(true);
                showLibraryDialog(userLibraryInfo, false);
            }
            else
            {
                UserLibraryInfo userLibraryInfoCreate = createUserLibraryInfo(magazineInfo, contentType);
                userLibraryInfoCreate.setIsFromActionPoint(true);
                showLibraryDialog(userLibraryInfoCreate, true);
            }
        }
        else
        {
            // Without a logged-in account no library lookup is made and the login screen is opened
            // instead.
            FragmentTabListener.getInstance().getListener().openLogin(false);
        }
    }

    public void addAudioFromActionPoint(final MagazineInfo magazineInfo)
    {
        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn())
        {
            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            if (userLibraryInfo != null)
            {
                userLibraryInfo.setIsFromActionPoint(true);
                // Same split as addItemFromActionPoint, but an audio item goes straight to
                // download instead of the library dialog.
                startDownload(userLibraryInfo, false);
            }
            else
            {
                // A missing record is mapped as AUDIO regardless of the catalog item's own type.
                UserLibraryInfo userLibraryInfoCreate = createUserLibraryInfo(magazineInfo, ContentType.AUDIO.getIntValue());
                userLibraryInfoCreate.setIsFromActionPoint(true);
                startDownload(userLibraryInfoCreate, true);
            }
        }
        else
        {
            FragmentTabListener.getInstance().getListener().openLogin(false);
        }
    }

    private void showLibraryDialog(final UserLibraryInfo userLibraryInfo, boolean isShowPossible)
    {
        if (LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) FragmentTabs.this))
        {
            PurchaseDialog purchaseDialog = new PurchaseDialog(this);
            purchaseDialog.setCanceledOnTouchOutside(false);

            // When canProceed refuses, the method returns before the pending item or dialog
            // contents are set, and nothing is shown.
            if (!MelnevexConfig.getInstance().canProceed(FragmentTabs.this, -1))
            {
                return;
            }

            // A new item is kept as the pending item; otherwise the pending item is cleared so one
            // left over from an earlier dialog is not reused.
            if (isShowPossible)
                UserLibraryCleanupHandler.getInstance().setLibraryInfo(userLibraryInfo);
            else
                UserLibraryCleanupHandler.getInstance().setLibraryInfo(null);

            purchaseDialog.setNewItem(isShowPossible);

            //set info
            purchaseDialog.showInfo(FragmentTabs.this, userLibraryInfo, userLibraryInfo.isMatureContent());

        }
        else if (ObClientMeService.getInstance().getAccountManager().getAccount().getBuffetStatus() != null
                && ObClientMeService.getInstance().getAccountManager().getAccount().getBuffetStatus().isActive())
        {
            PurchaseDialog purchaseDialog = new PurchaseDialog(this);
            purchaseDialog.setCanceledOnTouchOutside(false);
            //set info
            purchaseDialog.showInfo(FragmentTabs.this, userLibraryInfo, userLibraryInfo.isMatureContent());
        }
    }

    private void startDownload(UserLibraryInfo userLibraryInfo, boolean isShowPossible)
    {
        new AudioBuffetLauncher(this).checkAndOpen(userLibraryInfo, isShowPossible);
    }

    private void initDrawer()
    {
        // The content view must already contain drawer_layout and drawer_list, otherwise the calls
        // below throw NullPointerException.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);

        // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // A zero scrim colour is fully transparent, so the content is not dimmed while the drawer
        // is open.
        drawerLayout.setScrimColor(0);
        // The action listener and fragment factory are passed in at construction, so they must be
        // assigned before initDrawer runs or the menu gets nulls.
        tabController = new SettingsMenuFragment(this, getApplicationContext(), drawerLayout, drawerList,
                actionListener, fragmentFactory, this);
        tabController.buildMenu();


        // Each counter starts at "0" only when its resource flag enables it.
        if (MelnevexConfig.getInstance().getApplication().getResources().getBoolean(R.bool.isDisplayCountAdvertise))
        {
            tabController.setTopCounter("0");
        }
        if (MelnevexConfig.getInstance().getApplication().getResources().getBoolean(R.bool.isDisplayCountBookshelfUpdate))
        {
            tabController.setBottomCounter("0");
        }

        // uncheck the selected drawer item while dragging and refresh state when the drawer view reports in
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerStateChanged(int newState)
            {
                if (newState == DrawerLayout.STATE_DRAGGING)
                {
                    // Unchecks whichever item is currently checked as soon as dragging starts.
                    drawerList.setItemChecked(drawerList.getCheckedItemPosition(), false);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                checkUnreadMessages();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerClosed(View drawerView)
            {

            }
        });

    }

    private void loadUserAccount() {
        melnevex.lib.IoUtils.prepareStorage(this);
        UserInfo userInfo = melnevex.lib.v3.prefs.AppPreferences.getOBProfile(this);
        if (userInfo != null) {
            ObClientMeService.getInstance().updateSession(userInfo, userInfo.getAuthSession(), true, false);
        }
    }


    private void saveBoostTime(Date dateTime) {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        int numberDay = sharedPreferences.getInt("dayShow", 0);
        int days = 7;
        if (numberDay == 0) {
            sharedPreferences.edit().putInt("dayShow", 3).apply();
            days = 3;
        } else if (numberDay == 3) {
            sharedPreferences.edit().putInt("dayShow", 5).apply();
            days = 5;
        } else if (numberDay == 5) {
            sharedPreferences.edit().putInt("dayShow", 7).apply();
        }

        String date = melnevex.lib.utils.DateUtils2.addDays(melnevex.lib.utils.DateUtils2.dateTimeFormat, dateTime, days);
        sharedPreferences.edit().putString("boostTime", date).apply();
        logging.Logger.log("boost", "stamp success: " + date + "\nNumber day: " + days);
    }

    private void initFacebookLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                // Handle success
                if (loadingDialog != null) {
                    loadingDialog.setFacebookLoginAllowed(true);
                    loadingDialog.onFacebookLogin(result);
                }
            }

            @Override
            public void onCancel() {
                // Handle cancel
                if (loadingDialog != null)
                    loadingDialog.setFacebookLoginAllowed(true);
            }

            @Override
            public void onError(FacebookException exception) {
                // Handle exception
                if (loadingDialog != null)
                    loadingDialog.setFacebookLoginAllowed(true);
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Insider.Instance.init(this.getApplication(), "YOUR_INSIDER_PARTNER_NAME", "YOUR_GCM_SENDER_ID", FragmentTabs.class, false, 60);
        Insider.Instance.setSplashActivity(Splashscreen.class);
        Insider.Instance.setGDPRConsent(true);

        melnevex.lib.analytic.tracker.AnalyticsEventTracker.getInstance().trackEvent(this, "app_launch");
        melnevex.lib.v3.prefs.AppPreferences.setTimeBarShown(this, true);
        StorageManager.settingFlagN = true;

        loadUserAccount();
        initFacebookLogin();
        setContentView(AppResources.LayoutIds.fragment_tabs);

        MelnevexConfig.getInstance().attach(this);

        //init holder of list
        ExploreHolder.getInstance().setListener(buffetDownloader);

        AnalyticsTracker.getInstance().addObserver(this);

        //-- set callback
        ContentNavigator.setActionCallback(actionCallback);

        if (ObClientMeService.getInstance().getAccount().isLoggedIn()) {
            AccountManager.getInstance().refreshAccount();
        }

        AppPrefs.init(this);
        DimensionUtils.init(getApplicationContext());

        if (NetworkHelper.ConnectionType.getType(this) == 0) {
            Toast.makeText(FragmentTabs.this,
                    "Disable Crashlytic Version. "
                            + getApplicationContext().getPackageName(), Toast.LENGTH_SHORT).show();
        }

        syncLibraryUsage();


        /**
         * Initialize activity utils
         */
        ActivityUtils.initialize(getApplicationContext());

        /**
         * Create Headset receiver
         */
        headSetReceiver = new melnevex.libv3.HeadSetReceiver();
        callReceiver = new CallReceiver();


        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            super.onBackPressed();
            return;
        }



        ObServiceContext.getInstance().createInstance(this);

        AccountManager.getInstance().addListener(this);
        FragmentTabListener.getInstance().setListener(fragmentFactory);

        if (!StorageManager.newRelicToken.isEmpty()) {
            NewRelic.withApplicationToken(StorageManager.newRelicToken).start(this.getApplication());
        }

        boolean isAllowBoostApp = StorageManager.settingFlagL;


        if (isTabletLayout(this)) {
            AppConstants.isAudioEnabled = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppConstants.isAudioEnabled = false;
        }

        initViews();
        // the auto-download setting (at most N new issues per check; 0 turns it off)
        autoDownloadEnabled = ActivityUtils.isServiceRequired(this);
        if (autoDownloadEnabled)
            LibraryCache.createAutoDownloadService(MelnevexConfig.getInstance().getContext());

        initDrawer();

        setupFragmentTabs();
        setupNavigation();
        showMenuIcon();
        clearLegacyState();

        if (com.app.AppConstants.isBookEnabled) {
            tabController.refreshOfflineMenuVisibility();
            com.app.AppConstants.isBookEnabled = false;
            showLoginDialogAuto(false);
            return;
        } else {
            if (ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                if (!OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(),
                        ObClientMeService.getInstance().getAccount().getUserInfo().getUserId()).getAllUserLibraryInfoItems(false,
                        NetworkUtils.getStorageKey(getApplicationContext())).isEmpty()) {
                    tabController.refreshMenuVisibility();
                }
            } else {
                tabController.refreshOfflineMenuVisibility();
            }

            Object deepLinkURL = Insider.Instance.getDeepLinkData("ookbeedeeplink");
            if (deepLinkURL != null && deepLinkURL.toString().length() > 0) {
                Uri uri = Uri.parse(deepLinkURL.toString());
                Intent generateIntent = new Intent("android.intent.action.VIEW", uri);
                handleIntentLink(generateIntent);
            } else {
                handleIntentLink(getIntent());
            }
        }

        if (autoDownloadEnabled)
            LibraryCache.dispatchAutoDownload(MelnevexConfig.getInstance().getContext(), AutoDownloadService.ExtraKey.DO_AUTODOWNLOAD_CHECKER);


        syncBuffetInBackground(true);
    }



    private void refreshMainContent() {
        // Initialize views
        initDrawer();
        setupFragmentTabs();
        setupNavigation();
        showMenuIcon();
        clearLegacyState();

        // Update visibility based on account state
        if (com.app.AppConstants.isBookEnabled) {
            tabController.refreshOfflineMenuVisibility();
            com.app.AppConstants.isBookEnabled = false;
            showLoginDialogAuto(false);
        } else {
            if (ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                if (!OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(),
                        ObClientMeService.getInstance().getAccount().getUserInfo().getUserId()).getAllUserLibraryInfoItems(false,
                        NetworkUtils.getStorageKey(getApplicationContext())).isEmpty()) {
                    tabController.refreshMenuVisibility();
                }
            } else {
                tabController.refreshOfflineMenuVisibility();
            }
        }
    }

    private void initPurchaseListener() {
        billingHelper = new BillingHelper(this) {
            @Override
            public void onHowToRequested(BillingHelper.BuffetNavigationListener replyGuideListener) {
                FragmentTabs.this.showHowToDialog(replyGuideListener);
            }

            @Override
            public void onLanguageRequested(BillingHelper.BuffetNavigationListener replyGuideListener) {
                FragmentTabs.this.showLanguageDialog(replyGuideListener);
            }

            @Override
            public void onFreemiumRequested(BillingHelper.BuffetNavigationListener replyGuideListener) {
                FragmentTabs.this.showFreemiumDialog(replyGuideListener);
            }
        };
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initPurchaseListener();
    }

    private void syncBuffetInBackground(final boolean forced) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    melnevex.libv3.buffet.cleanup.TempFileRemover.getInstance(FragmentTabs.this).removeAllItems(forced);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean matchesScheme(String scheme, Intent intent) {
        return intent != null && intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equals(scheme);
    }

    private void handleIntentLink(Intent intent) {
        // A push notification (MelnevexFirebaseMessagingService) hands its link in an extra.
        if (intent.getData() == null && intent.getStringExtra(MelnevexFirebaseMessagingService.EXTRA_SCHEME_LINK) != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(intent.getStringExtra(MelnevexFirebaseMessagingService.EXTRA_SCHEME_LINK)));
        }
        String intentAction = intent.getAction();
        Uri uriData = intent.getData();
        if (Intent.ACTION_VIEW.equals(intentAction) && uriData != null) {
            if (uriData.toString().contains("www.bookstore.example")) {
                uriData = AppLinkUtils.convert(intent);
                intent.setData(uriData);
                Log.d("appLinkDataConvert", uriData + "");
            }
        }

        if (matchesScheme(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.app_scheme), intent)) {
            Uri uri = intent.getData();

            trackPageView(uri.toString());

            String schemm = uri.getScheme();

            String host = uri.getHost();
            List<String> pathSegments = uri.getPathSegments();

            /** App deep link URL: <app scheme>://navigate/?url={URL to app store}&hint={hint}
             */
            if (TextUtils.equals(host, "navigate")) {
                if (uri.getQueryParameter("url") != null && uri.getQueryParameter("hint") != null) {
                    AppLinkUtils.openLink(uri.toString(), this);
                }
            } else if (TextUtils.equals(host, "u")) {
                if (!pathSegments.isEmpty()) {
                    if (uri.toString().contains("://u/r/")) {
                        if (!ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                            // Show login dialog
                            showLoginDialogAuto(false);
                            pendingRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Navigate to the content
                                    ContentNavigator.navigate(uri.toString(), null, 0, MelnevexConfig.getInstance().getConfigUrl(), 0, false);
                                }
                            };
                        } else {
                            // logged in, navigate directly
                            ContentNavigator.navigate(uri.toString(), null, 0, MelnevexConfig.getInstance().getConfigUrl(), 0, false);
                        }
                    } else {
                        ContentNavigator.navigate(uri.toString(), null, 0, MelnevexConfig.getInstance().getConfigUrl(), 0, false);
                    }
                }
            } else if (!pathSegments.isEmpty()) {
                int type = ContentType.parseType(pathSegments.get(0)).getIntValue();

                ContentNavigator.navigate(uri.toString(), null, 0, MelnevexConfig.getInstance().getConfigUrl(), type, false);
            } else {
                int type = ContentType.MAGAZINE.getIntValue();

                if (host.equals("airpay.result")) {
                    String resultUri = intent.getData().toString();
                    handleAirpayResult(resultUri);
                } else {
                    ContentNavigator.navigate(uri.toString(), null, 0, MelnevexConfig.getInstance().getConfigUrl(), type, false);
                }
            }
        } else {
            BottomBarManager tabBarView = this.customView;
            clearLegacyState();
        }
    }


    private void handleAirpayResult(String uri) {
        String message = "";
        String inv = "";
        String result = "";

        String qs = uri.substring(uri.indexOf("bookstore://airpay.result/?") + "bookstore://airpay.result/?".length());
        String[] s = qs.split("&");
        for (String x : s) {
            if (x.contains("result=")) {
                result = x.substring("result=".length()).toLowerCase();
            }
            if (x.contains("message=")) {
                message = x.substring("message=".length()).replace("%20", " ");
            }
            if (x.contains("inv=")) {
                inv = x.substring("inv=".length());
            }
        }

        if (result.equals("success")) {
            handlePurchaseSuccess(FragmentTabs.this, "AIRPAY", inv);
            melnevex.lib.ui.dialog.DialogHelper.dismissDialog(melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.getInstance(), true);
        } else {

            Toast.makeText(FragmentTabs.this, "sss", Toast.LENGTH_LONG).show();
            melnevex.lib.ui.dialog.DialogHelper.dismissDialog(melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.getInstance(), true);
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(FragmentTabs.this, "Transaction error : " + message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(FragmentTabs.this, "Transaction error ", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        Object deepLinkURL = Insider.Instance.getDeepLinkData("ookbeedeeplink");
        if (deepLinkURL != null && deepLinkURL.toString().length() > 0) {
            Uri uri = Uri.parse(deepLinkURL.toString());
            Intent generateIntent = new Intent("android.intent.action.VIEW", uri);
            handleIntentLink(generateIntent);
        } else {
            handleIntentLink(intent);
        }
    }

    private void showPromotionShareDialog(final String idPromotionCode, final boolean openAtHome) {
        if (idPromotionCode == null || idPromotionCode.isEmpty())
            return;

        if (dialog != null && dialog.isVisible()) {
            melnevex.lib.ui.dialog.DialogHelper.dismissDialog(FragmentTabs.this, dialog.getDialog());
        }

        final melnevex.libv3.ui.base.dialog.MessageDialogHelper messageDialog = new melnevex.libv3.ui.base.dialog.MessageDialogHelper(this);
        int storeId = 0;
        if (ObClientMeService.getInstance().getAccount().isLoggedIn()) {
            storeId = ObClientMeService.getInstance().getAccount().getUserInfo().getAuthSession().getNumericId();
        }
        int promotionId;
        try {
            promotionId = Integer.parseInt(idPromotionCode);
        } catch (NumberFormatException e) {
            return;
        }
        AuthSession authSession = ObClientMeService.getInstance().getAccount().getUserInfo().getAuthSession();
        ApiClient.Companion.getInstance().getService().getUserApi().requestShareableItem(authSession,
                StorageManager.folderName,
                storeId, promotionId, new RequestListener<ShareableItemListResponse>() {
                    @Override
                    public void onTokenExpired(String s) {

                    }

                    @Override
                    public void onComplete(ShareableItemListResponse avatarResponse) {
                        messageDialog.dismissDialog();
                        dialog = new melnevex.libv3.ui.base.dialog.PromotionShareDialog(avatarResponse.getData(), idPromotionCode, FragmentTabs.this, accountListener, openAtHome);
                        dialog.show(getSupportFragmentManager(), "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
                    }

                    @Override
                    public void onCachingBody(ShareableItemListResponse avatarResponse) {
                        messageDialog.dismissDialog();
                        dialog = new melnevex.libv3.ui.base.dialog.PromotionShareDialog(avatarResponse.getData(), idPromotionCode, FragmentTabs.this, accountListener, openAtHome);
                        dialog.show(getSupportFragmentManager(), "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        messageDialog.dismissDialog();
                        Log.i("AppGCM", errorInfo.getMessage());
                    }
                });
    }

    private void redeemPromotionCode(String productId, final String promotionCode, String source) {
        final melnevex.libv3.ui.base.dialog.MessageDialogHelper messageDialog = new melnevex.libv3.ui.base.dialog.MessageDialogHelper(this);
        if (productId == null)
            productId = "";

        if (promotionCode == null || promotionCode.isEmpty()) {
            Toast.makeText(this, "Invalid promotionCode", Toast.LENGTH_SHORT).show();
            return;
        }

        String sku = "1.0;" + productId + ";" + promotionCode;
        PaymentRequest<RedeemInfo> paymentRequest = PayRequestProvider.getInstance().getPaymentApi().redeem(sku, "", source);
        paymentRequest.setCallback(new PaymentCallback<RedeemInfo>() {
            @Override
            public void onStart() {
                messageDialog.show(false, FragmentTabs.this.getResources().getString(AppResources.StringIds.redeem_sending));
            }

            @Override
            public void onResponse(PaymentResponse<RedeemInfo> response) {
                messageDialog.dismissDialog();
                if (response.isSuccessful()) {
                    RedeemInfo data = response.getData();
                    if (data.isSuccess()) {
                        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.reload_tabs_after_redeem))
                            FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);

                        final Resources resources = MelnevexConfig.getInstance().getContext().getResources();
                        melnevex.lib.ui.dialog.AlertDialogUtil.show(MelnevexConfig.getInstance().getContext(), true, resources.getString(AppResources.StringIds.redeem_success_title), data.getMessage(),
                                resources.getString(AppResources.StringIds.redeem_success_ok), resources.getString(AppResources.StringIds.redeem_success_cancel), true, true, new melnevex.lib.ui.dialog.AlertDialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onConfirm() {
                                        FragmentTabListener.getInstance().getListener().showMessage(resources.getString(AppResources.StringIds.redeem_message_title), resources.getString(AppResources.StringIds.redeem_message_text));
                                    }
                                }, null);

                        AppConstants.isNewspaperEnabled = true;

                    } else {
                        Toast.makeText(FragmentTabs.this, data.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FragmentTabs.this, response.getError(), Toast.LENGTH_LONG).show();
                }
            }
        });

        paymentRequest.bindTo(this);
        Toast.makeText(this, "Sending...", Toast.LENGTH_SHORT).show();
    }

    private void shareFacebookPromotion(ShareableItem data, final String promotionCode) {
        melnevex.lib.ui.dialog.DialogHelper.dismissDialog(FragmentTabs.this, dialog.getDialog());
        PromotionFacebookShareInfo shareInfo = new PromotionFacebookShareInfo(data);
        melnevex.lib.share.ShareHelper share = new melnevex.lib.share.ShareHelper(this, 999, callbackManager);

        share.share(shareInfo.getName(), shareInfo.getDescription(), shareInfo.getPictureURL(),
                Uri.parse(shareInfo.getShareLink()),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        redeemPromotionCode("", promotionCode, "Redeem");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(FragmentTabs.this, FragmentTabs.this.getResources().getString(AppResources.StringIds.share_failed), Toast.LENGTH_LONG).show();
                    }
                });
    }

    // Marks the newest broadcast and user messages and loads pending items when enabled.
    private void checkMessages() {
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.message_enabled)) {
            List<MessageInfo> messages = getMessages(true);
            if (messages.size() > 0) {
                setLatestBroadcastMessageId(messages.get(0).getId());
            }
            refreshMessageBadge();
            if (ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                List<MessageInfo> userMessages = getMessages(false);
                if (userMessages.size() > 0) {
                    setLatestUserMessageId(userMessages.get(0).getId());
                }
            }
        }
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.pending_items_enabled)
                && ObClientMeService.getInstance().getAccount().isLoggedIn()) {
            loadPendingMessages();
        }
    }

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

                SharedPreferences prefs = AppPreferences.getPrefsByName(FragmentTabs.this, String.valueOf(ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId()));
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
                tabController.notifyMenuItemsChanged();
                notificationInfo = responseValue;
            }

            // On failure the counter falls back to the unread count of the cached list. An empty
            // cache gives "0".
            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                List<NotificationsInfo> notificationList = loadOfflineNotifications();
                int notificationCount = countUnread(notificationList);
                tabController.setTopCounter(String.valueOf(notificationCount));
                tabController.notifyMenuItemsChanged();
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
        SharedPreferences prefs = AppPreferences.getPrefsByName(FragmentTabs.this, String.valueOf(ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId()));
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

        preferences = AppPreferences.getAppPrefs(FragmentTabs.this);

        String messageJson = "";
        String key = "key_app_message";

        if (!isApp) {
            preferences = AppPreferences.getPrefsByName(FragmentTabs.this, String.valueOf(ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId()));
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

                tabController.notifyMenuItemsChanged();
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
     * Sets the user count and marks it arrived. When the app count has not arrived yet, updateBadge
     * waits for it, and the app count's arrival publishes the sum.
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
                // When logged in, updateBadge publishes once this flag and the app count's are
                // both set, whichever response arrives last.
                isLoading = true;
                currentTabIndex = 0;
                currentTabIndex = response.getData().getValue();
                int userUnread = countUserUnreadMessages();
                int appUnread = countAppUnreadMessages();
                int currentCount = appMessageCount + currentTabIndex + userUnread + appUnread;

                Logger.log("message", appMessageCount + "+" + currentTabIndex);
                updateBadge(currentCount);

                tabController.notifyMenuItemsChanged();
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }


            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    // the badge is updated only once the counts matching the login state have arrived: the app
    // count for a guest, the app and the user count when logged in
    private void updateBadge(int count) {

        // Both flags are cleared after publishing, so each pair of responses sets the counter once.
        if (ObClientMeService.getInstance().getSessionManager().isLoggedIn()) {
            if (isLoading && appCountLoaded) {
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
        preferences = AppPreferences.getAppPrefs(FragmentTabs.this);

        String messageJson = "";
        preferences = AppPreferences.getPrefsByName(FragmentTabs.this, String.valueOf(ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId()));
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
        messageJson = AppPreferences.getAppPrefs(FragmentTabs.this).getString(key, messageJson);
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
        ServiceManager.getInstance().register(MelnevexConfig.getInstance().getServiceName(),handler);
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
        findViewById(R.id.nP).setOnClickListener(clickListener);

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
        // A selection the code makes (the bar's selectTab) is not the user's.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final int position) {
                final boolean byUser = !bottomNavigationBar.isSelectingByCode();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTabs.this.onTabSelected(position, byUser);
                    }
                }, 180);


            }

            @Override
            public void onTabReselected(final int position) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleNavTabSelected(position);
                    }
                }, 180);

            }

            @Override
            public void onTabUnselected(int position) {

            }
        });
    }

    /**
     * Only freemium and category tabs route from here, and only when that screen is not already
     * current. Other tab types are ignored.
     */
    private void handleNavTabSelected(int position) {

        if (customView.getTab(position).getNavTab() == BottomBarManager.NavTab.NAV_TAB_FREEMIUM) {
            if (!getCurrentTag().equals(getString(R.string.tag_freemium))) {
                routeToScreen(getString(R.string.tag_freemium), "");
            }
        } else if (customView.getTab(position).getNavTab() == BottomBarManager.NavTab.NAV_TAB_CATEGORY) {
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

    /**
     * Dispatches on the NavTab of the tab at id. currentNavTab is set only when the switch is
     * accepted. Every path, including the logged-out library case and NAV_TAB_NONE, ends with
     * tabController.notifySectionsChanged().
     */
    public void onTabSelected(int id, boolean reSelection) {
        if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_LIBRARY) {

            if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {

                Toast.makeText(this, "Please Login first.",
                        Toast.LENGTH_SHORT).show();

                // currentNavTab is left unchanged in this branch, so the delayed reselect moves
                // the bar back to the tab that was active before the library tap.
                selectCurrentTabDelayed();

                fragmentFactory.requestLogin(true);

            } else {

                this.currentNavTab = customView.getTab(id).getNavTab();

                setToolbarTitle(getString(R.string.market_place));

                String titleTab = "";

                // The first element of customView's args is the sub-tab title that selectNavTab
                // stores. With no args, or an empty array, titleTab stays empty.
                if (customView.getArgs() != null && customView.getArgs().length > 0) {
                    titleTab = customView.getArgs()[0].toString();
                }


                // An empty title falls back to the "all" page labelled title_library. A title
                // equal to the "all" string gets the same label; any other title gets my_library.
                if (!TextUtils.isEmpty(titleTab)) {
                    if (titleTab.equals(getString(R.string.all))) {
                        fragmentFactory.onTabChanged(titleTab, getString(R.string.title_library));
                    } else {
                        fragmentFactory.onTabChanged(titleTab, getString(R.string.my_library));
                    }
                } else {
                    this.tabController.setSelectedItemId(99044);
                    fragmentFactory.onTabChanged(getResources().getString(R.string.all), getString(R.string.title_library));
                }
            }

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_TOPCHART) {

            this.currentNavTab = customView.getTab(id).getNavTab();
            this.tabController.setSelectedItemId(99023);
            setToolbarTitle(getString(R.string.inside_melnevex));

            String titleTab = "";

            if (customView.getArgs() != null && customView.getArgs().length > 0) {
                titleTab = customView.getArgs()[0].toString();
            }

            // titleTab can be empty here; unlike the library branch, no fallback title is chosen.
            fragmentFactory.onTabChanged(getResources().getString(R.string.topchart), titleTab);

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_STORE) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            setToolbarTitle("");

            // Switch position 0 selects one menu item and any other position selects the other, so
            // the side menu reflects the switch state.
            if (tabSwitch.getSelectedPosition() == 0) {
                this.tabController.setSelectedItemId(99058);
            } else {
                this.tabController.setSelectedItemId(99057);
            }

            fragmentFactory.onTabChanged(getResources().getString(R.string.ob_text_store), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_FREE) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            setToolbarTitle(getString(R.string.free));

            // The badge is cleared only when reSelection is true and the badge is currently
            // flagged as shown. A first selection leaves it in place.
            if (reSelection) {
                if (AppPreferences.isFreeBadgeShown(this)) {
                    AppPreferences.setFreeBadgeShown(this, false);
                    dismissFreeTab();
                }
            }

            this.tabController.setSelectedItemId(99065);
            fragmentFactory.onTabChanged(getResources().getString(R.string.titles_store_freetab), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_FREEMIUM) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            if (reSelection) {
                if (AppPreferences.isFreemiumBadgeShown(this)) {
                    AppPreferences.setFreemiumBadgeShown(this, false);
                    hideFreemiumTab();
                }
            }

            setToolbarTitle(getString(R.string.freemium));
            this.tabController.setSelectedItemId(99064);
            fragmentFactory.onTabChanged(getResources().getString(R.string.title_main_freemium_tab), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_CATEGORY) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            setToolbarTitle(getString(R.string.category));
            this.tabController.setSelectedItemId(99039);
            fragmentFactory.onTabChanged(getResources().getString(R.string.bottom_nav_title_category), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_NONE) {

            this.currentNavTab = customView.getTab(id).getNavTab();

        }

        tabController.notifySectionsChanged();
    }

    /**
     * Runs 1000 ms later and reads currentNavTab when it runs, not when it is posted, so a tab
     * change within that second is what gets restored.
     */
    private void selectCurrentTabDelayed() {
        bottomNavigationBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomNavigationBar.selectTab(
                        customView.indexOf(customView.findTab(currentNavTab).getNavTab()));
            }
        }, 1000L);
    }

    /**
     * Posted to the bar's message queue, so it runs on the UI thread after work already queued
     * there. Nothing happens if navTab is already current, or if another tab became current after the
     * call.
     */
    public void selectNavTab(final BottomBarManager.NavTab navTab, final String title) {
        final BottomBarManager.NavTab shown = currentNavTab;

        bottomNavigationBar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // a tab selected after the call (the reader's tap handled meanwhile) is kept
                    if (currentNavTab != navTab && currentNavTab == shown) {
                        // Args are set before selectTab so the title is in place when the new
                        // selection is handled.
                        customView.setArgs(new Object[]{title});
                        customView.selectTab(navTab);
                    }
                } catch (NullPointerException er) {
                    er.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns 0 before the switch exists, the same value as its first position.
     */
    public int getSwitchState() {
        if (tabSwitch != null) {
            return tabSwitch.getSelectedPosition();
        }
        return 0;
    }

    /**
     * Styling is applied first and the switch is bound to the pager last. Dimensions are read in
     * pixels and truncated to int.
     */
    public void setupTabSwitch(ViewPager viewPager) {
        tabSwitch.setThumbWidth((int) getResources().getDimension(R.dimen.switch_thumb_width));
        tabSwitch.setTrackHeight((int) getResources().getDimension(R.dimen.switch_track_height));
        tabSwitch.setThumbHeight((int) getResources().getDimension(R.dimen.switch_thumb_height));
        tabSwitch.setTitleTextSize((int) getResources().getDimension(R.dimen.switch_title_font_size));

        tabSwitch.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.ookbeeme_switch_thumb));
        tabSwitch.setThumbTextColor(ContextCompat.getColor(this, R.color.ookbeeme_blue_transparent_2percent));
        tabSwitch.setTrackTextColor(ContextCompat.getColor(this, R.color.ookbeeme_blue_dark));
        tabSwitch.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.ookbeeme_switch_track));

        tabSwitch.setupWithViewPager(viewPager);
    }


    public void showTabBar() {
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the bar from layout, so the content can take its space. INVISIBLE would keep
     * the space.
     */
    public void hideTabBar() {
        this.bottomLayout.setVisibility(View.GONE);
    }

    private void setupDebugButton() {

        // Type 0 is a debug build, type 1 a tester build
        boolean shouldShowDebug = NetworkHelper.ConnectionType.getType(this) == 0;

        TextView textview = (TextView) this.findViewById(R.id.debugView);
        // The debug view shows for type 0 or 1 and is hidden for every other type. The click opens
        // SettingsActivity and then shows a snackbar naming the build type.
        if (shouldShowDebug || NetworkHelper.ConnectionType.getType(this) == 1) {
            textview.setVisibility(View.VISIBLE);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FragmentTabs.this, SettingsActivity.class);
                    startActivity(intent);

                    Snackbar snackbar;
                    if (shouldShowDebug) {
                        snackbar = Snackbar.make(FragmentTabs.this.findViewById(android.R.id.content),
                                "This is DEBUG build (non-crashlytics)", Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(FragmentTabs.this.findViewById(android.R.id.content),
                                "This is Tester build (with-crashlytics)", Snackbar.LENGTH_LONG);
                    }

                    snackbar.show();
                }
            });
        } else {
            textview.setVisibility(View.GONE);
        }

    }

    private void setupToolbarActions() {

        // On tablets the title is centered. Otherwise it sits right of the logo. The rule is added
        // to the view's existing params.
        if (isTabletLayout(MelnevexConfig.getInstance().getContext())) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView2.getLayoutParams();

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleView2.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView2.getLayoutParams();

            params.addRule(RelativeLayout.RIGHT_OF, R.id.toolbarLogo);

            titleView2.setLayoutParams(params);
        }

        // The badge counts downloading plus completed items. For example, 2 downloading and 3
        // completed show "5". It is set once here so it is correct before the first queue change.
        int count = DownloadQueueManager.getInstance().getDownloadingItems().size()
                + DownloadQueueManager.getInstance().getCompletedItems().size();
        updateBadgeCount(count);

        // The listener recomputes the same total on every queue change. updateBadgeCount posts to
        // the UI thread, so the listener may be called from any thread.
        DownloadQueueManager.getInstance().setOnQueueChangedListener(new DownloadQueueManager.OnQueueChangedListener() {
            @Override
            public void onQueueChanged() {

                int downloadQueueCount = DownloadQueueManager.getInstance().getDownloadingItems().size();
                int completedQueueCount = DownloadQueueManager.getInstance().getCompletedItems().size();
                int count = downloadQueueCount + completedQueueCount;

                updateBadgeCount(count);

            }
        });

        // Connectivity is checked once during setup. The menu button does not follow later network
        // changes from here.
        updateOptionsVisibility(MelnevexConfig.getInstance().getContext());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes itself once it reports no downloads left.
                final LibraryMenuDialog libraryDialog = new LibraryMenuDialog(MelnevexConfig.getInstance().getContext(),
                        FragmentTabs.isTabletLayout(MelnevexConfig.getInstance().getContext()), true);
                libraryDialog.setListener(new LibraryMenuDialog.Listener() {
                    @Override
                    public void onDownloadStateChanged(boolean hasDownload) {
                        if (!hasDownload) {
                            libraryDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onUpdate(Observable observable, Object o) {

                    }
                });

                libraryDialog.setBackgroundColor(ContextCompat.getColor(FragmentTabs.this, R.color.ob_white));
                libraryDialog.show(getSupportFragmentManager(), "");
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadQueueDialogFragment downloadQueueDialog =
                        new DownloadQueueDialogFragment(com.app.AppConstants.isAudioEnabled, true);
                downloadQueueDialog.setPrimaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.ob_white));
                downloadQueueDialog.setSecondaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.ookbeeme_blue_transparent_2percent));
                downloadQueueDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Posts to the UI thread. A count of zero or below hides the whole header, and the text is
     * only updated for positive counts.
     */
    public void updateBadgeCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    headerLayout.setVisibility(View.VISIBLE);
                    titleView.setText("" + count);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The menu button is shown only while NetworkUtils reports a connection at the time this runs.
     */
    private void updateOptionsVisibility(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isConnected(context)) {
                    menuButton.setVisibility(View.VISIBLE);
                } else {
                    menuButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The order of addTab calls sets the page order in homeAdapter. Most feature flags both toggle
     * a side-menu item and add a page. The page titles here are the same strings onTabSelected
     * passes to onTabChanged, so a changed title must change in both places.
     */
    private void setupFragmentTabs() {

        // Login state picks the menu item set before any item is enabled or disabled below.
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            tabController.refreshMenuVisibility();
        } else {
            tabController.refreshOfflineMenuVisibility();
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingLibraryTab)) {
            homeAdapter.addTab(getResources().getString(R.string.all), AllMyLibraryFragment.class, null);
            homeAdapter.addTab(getResources().getString(R.string.audio_downloaded), AudioDownloadFragment.class, null);
            homeAdapter.addTab(getResources().getString(R.string.tab_reading), ReadingTabFragment.class, null);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingTopChartTab)) {
            setTabEnabled(99023, true);
            homeAdapter.addTab(getResources().getString(R.string.topchart), TopChartFragment.class, null);
        } else {
            setTabEnabled(99023, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingFreemiumTab)) {
            // In lite mode the freemium flag adds no page and enables no menu item here.
            if (!MelnevexConfig.getInstance().isLiteMode()) {
                setTabEnabled(99064, true);
                homeAdapter.addTab(getResources().getString(R.string.title_main_freemium_tab), FreemiumFragment.class, null);
            }
        } else {
            setTabEnabled(99064, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingFreeTab)) {
            setTabEnabled(99065, true);
            homeAdapter.addTab(getResources().getString(R.string.titles_store_freetab), FreeTabFragment.class, null);
        } else {
            setTabEnabled(99065, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAlreadyBuyTab)) {
            setTabEnabled(99024, true);

            // For these behavior integers, 0 selects the dedicated fragment and any other value
            // uses ShopStandFragment under the same title.
            if (getResources().getInteger(R.integer.behavior_configure_already_buy_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.text_label_already_buy), ShopStandFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.text_label_already_buy), ShopStandFragment.class, null);
            }
        } else {
            setTabEnabled(99024, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingTopSaleTab)) {
            setTabEnabled(99025, true);

            if (getResources().getInteger(R.integer.behavior_configure_top_sales_tab) == 0) {
                // Lite mode also uses ShopStandFragment when the behavior value is 0.
                if (MelnevexConfig.getInstance().isLiteMode()) {
                    homeAdapter.addTab(getResources().getString(R.string.top_sale), ShopStandFragment.class, null);
                } else {
                    homeAdapter.addTab(getResources().getString(R.string.top_sale), ShopStandFragment.class, null);
                }
            } else {
                homeAdapter.addTab(getResources().getString(R.string.top_sale), ShopStandFragment.class, null);
            }


        } else {
            setTabEnabled(99025, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingPopularTab)) {
            setTabEnabled(99026, true);

            if (getResources().getInteger(R.integer.behavior_configure_popular_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.titles_popular), ShopStandFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.titles_popular), ShopStandFragment.class, null);
            }

        } else {
            setTabEnabled(99026, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingHighlightStoreTab)) {
            setTabEnabled(99027, true);

            if (getResources().getInteger(R.integer.behavior_configure_highlight_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.highlight_store), ShopStandFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.highlight_store), ShopStandFragment.class, null);
            }

        } else {
            setTabEnabled(99027, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingBestTab)) {

            setTabEnabled(99047, true);

            if (getResources().getInteger(R.integer.behavior_configure_best_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.best_top_chart), ShopStandFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.best_top_chart), ShopStandFragment.class, null);
            }

        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingNovelTab)) {

            setTabEnabled(99048, true);

            if (getResources().getInteger(R.integer.behavior_configure_novel_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.title_novel_tab), NovelFeatureFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.title_novel_tab), ShopStandFragment.class, null);
            }

        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAudioTab)) {

            setTabEnabled(99049, true);

            if (getResources().getInteger(R.integer.behavior_configure_novel_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.title_audio_tab), AudioTabFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.title_audio_tab), ShopStandFragment.class, null);
            }

        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingPromotionTab)) {
            setTabEnabled(99022, true);
            homeAdapter.addTab(getResources().getString(R.string.titles_promotion_tab), PromotionFragment.class, null);
        } else {
            setTabEnabled(99022, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingGiftTab)) {
            setTabEnabled(99028, true);
            homeAdapter.addTab(getResources().getString(R.string.your_gift), ShopStandFragment.class, null);
        } else {
            setTabEnabled(99028, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingSubscriptionTab)) {
            setTabEnabled(99029, true);
            homeAdapter.addTab(getResources().getString(R.string.your_subscription), MySubscriptionFragment.class, null);
        } else {
            setTabEnabled(99029, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingCategoryTab)) {
            setTabEnabled(99039, true);
            homeAdapter.addTab(getResources().getString(R.string.bottom_nav_title_category), CategoriesFragment.class, null);
        } else {
            setTabEnabled(99039, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.usingArticleFeature)) {
            setTabEnabled(99060, true);
            homeAdapter.addTab(getResources().getString(R.string.title_article_tab), ArticleFeatureFragment.class, null);
        } else {
            setTabEnabled(99060, false);
        }

        // The store page is added on every configuration and gets its mode through the "MODE"
        // bundle entry.
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODE", ShopTabsContract.StoreMode.CURRENT_MODE);
        homeAdapter.addTab(getResources().getString(R.string.ob_text_store), ShopTabsContract.class, bundle);
        homeAdapter.addTab(getResources().getString(R.string.tab_courses), ShopTabsFragment.class, null);

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingBrowseTab)) {
            setTabEnabled(99038, true);
            homeAdapter.addTab(getResources().getString(R.string.title_browse), BrowseFragment.class, null);
        } else {
            setTabEnabled(99038, false);
        }

        // From here to the buffet flag, the flags only toggle menu items; no page is added for
        // them.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingMyLibraryTab)) {
            setTabEnabled(99006, true);
        } else {
            setTabEnabled(99006, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAccountTab)) {
            setTabEnabled(99042, true);
        } else {
            setTabEnabled(99042, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAllLibraryTab)) {
            setTabEnabled(99033, true);
        } else {
            setTabEnabled(99033, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingCriticTab)) {
            setTabEnabled(99013, true);
        } else {
            setTabEnabled(99013, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingHistoryTab)) {
            setTabEnabled(99035, true);
        } else {
            setTabEnabled(99035, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingNewsTab)) {
            setTabEnabled(99036, true);
        } else {
            setTabEnabled(99036, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingSettingTab)) {
            setTabEnabled(99021, true);
        } else {
            setTabEnabled(99021, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingBuffetTab)) {
            setTabEnabled(99052, true);
            homeAdapter.addTab(getResources().getString(R.string.title_buffet_tab), BuffetTabsFragment.class, null);
        } else {
            setTabEnabled(99052, false);
        }

        // More is appended unconditionally after all flagged pages, so it is always the last page.
        homeAdapter.addTab(getResources().getString(R.string.title_more), SettingsMenuFragment.class, null);

    }

    private void setTabEnabled(int position, boolean enabled) {
        tabController.setItemEnabled(position, enabled);
    }

    /**
     * Because super is skipped from Honeycomb on, outState stays empty, so a recreated activity
     * gets no saved view or fragment state back from the framework.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is only saved on devices before Honeycomb
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * The result comes from a resource flag, so it follows the device configuration qualifiers and
     * can change when the configuration changes.
     */
    public static boolean isTabletLayout(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_layout);
    }

    public static boolean isPhoneLayout(Context context) {
        return context.getResources().getBoolean(R.bool.is_phone_layout);
    }

    /**
     * This may run more than once per logout, because more than one request callback can fire.
     * Every step is a reset or a file delete, and File.delete just returns false for a missing
     * file, so repeating it is harmless.
     */
    private void clearUserSession() {

        ObClientMeService.getInstance().getSession().getStorage().clear();

        // The remaining steps touch tabController and other UI-bound state while being called from
        // request callbacks, so they are posted to the UI thread. The user data map above is
        // cleared on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRequestProvider.getInstance().putBoolean("d", false);
                PayRequestProvider.getInstance().getAccountState().setStatus(AccountState.Status.Empty);
                StorageManager.setCacheEnabled(false);
                new File(StorageManager.getPrimaryAppDir(), "user.txt").delete();
                new File(StorageManager.getPrimaryAppDir(), "token.txt").delete();
                new File(getFilesDir(), "token.ob").delete();
                clearStoredToken();
                // The account ends as a "Guest" user with an empty AuthSession and freemium marked
                // inactive.
                ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
                ObClientMeService.getInstance().getAccount().getUser().getFreemiumState().setActive(false);
                tabController.updateProfile();
            }
        });

    }

    /**
     * Back handling order: close an open drawer, then let the current tab fragment consume the
     * press, then pop the title, then apply the two-press exit.
     */
    @Override
    public void onBackPressed() {

        // This dispatch happens on every back press while auto download is on, even when the press
        // only closes the drawer.
        if (autoDownloadEnabled) {
            LibraryCache.dispatchAutoDownload(MelnevexConfig.getInstance().getContext(),
                    AutoDownloadService.ExtraKey.DOWNLOADER_PROGRESS_UPDATE);
        }
        // Close the menu
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawers();

        } else {

            FragmentManager manager = getSupportFragmentManager();

            // The reading and my-library fragments only get the back press while logged in. Browse
            // only gets it when audio is disabled. A fragment found under one of these tags must
            // be of the cast type, or the cast throws.
            if (getCurrentTag() != null && getCurrentTag().equals(getResources().getString(R.string.tab_reading)) && ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                ReadingTabFragment myFragment = (ReadingTabFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_reading));
                if (myFragment != null && myFragment.onBackPressed()) {
                    return;
                }
            }

            if (getCurrentTag() != null && getCurrentTag().equals(getResources().getString(R.string.tab_my_library)) && ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                AllMyLibraryFragment myFragment = (AllMyLibraryFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_my_library));

                if (myFragment != null && myFragment.onBackPressed()) {
                    return;
                }

            }

            if (getCurrentTag() != null && getCurrentTag().equals(getResources().getString(R.string.tab_browse)) && !AppConstants.isAudioEnabled) {
                BrowseFragment myFragment = (BrowseFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_browse));
                if (myFragment != null && myFragment.canScrollBack()) {
                    return;
                }
            }

            popTitle();

            if (manager.getBackStackEntryCount() == 0) {
                // Two-press exit: the first press arms exitPending and shows a message. A second
                // press within 2000 ms clears the session, dialogs, music and analytics, then
                // finishes through super.
                if (exitPending) {
                    AccountManager.getInstance().clear();
                    clearAllDialogs();
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().onDestroy();
                    }

                    // The flag is static, so this analytics teardown happens at most once until
                    // something sets it again.
                    if (analyticsTracking) {
                        GoogleAnalytics.getInstance(this).reportActivityStop(this);
                        analyticsTracking = false;
                    }

                    AppSession.getInstance().onExit();
                    super.onBackPressed();
                } else {
                    exitPending = true;

                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
                    // Without a coordinator layout in the content view a Snackbar cannot be
                    // anchored, so a Toast shows the same message instead.
                    if (coordinatorLayout != null) {
                        final Snackbar snackbar = Snackbar.make(coordinatorLayout, getExitMessage(), Snackbar.LENGTH_LONG);
                        View view = snackbar.getView();

                        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                        TextView textView2 = (TextView) view.findViewById(R.id.snackbar_action);

                        snackbar.setAction(getString(R.string.action_dismiss), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.dismiss();

                            }
                        });
                        view.setBackgroundColor(getResources().getColor(R.color.snackbar_background));
                        snackbar.show();
                    } else {
                        Toast.makeText(this, getExitMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // This resets the window 2000 ms after the first press. A later press then has
                    // to arm it again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    private String getExitMessage() {
        String message = "";
        // Locked mode uses a different exit message.
        if (StorageManager.lockedMode) {
            message = getResources().getString(R.string.exit_message_locked);
        } else {
            message = getResources().getString(R.string.exit_message);
        }

        return message;
    }

    private void observeAccount(AuthSession authSessionResponse) {
        StatusLoader.create().load(this, new StatusLoader.StatusCallback() {

            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onComplete(ResourceListResponse response) {

            }
        });
    }

    private void saveUserToken() {
        String token = ObClientMeService.getInstance().getAccount().getUser().getToken().toString();
        AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), token);
    }

    private void clearStoredToken() {
        String token = ObClientMeService.getInstance().getAccount().getUser().getToken().toString();
        AppPreferences.clearOBToken(MelnevexConfig.getInstance().getContext());
    }

    /**
     * Zero or negative remaining minutes count as having no package. Dialogs only appear when the
     * login came through showLoginDialog with isPendingLogin set. Logged-out users get nothing.
     */
    private void checkFreemiumStatus() {
        ObClientMeService obSDKService = ObClientMeService.getInstance();
        boolean isLoggedIn = obSDKService.getAccount().isLoggedIn();
        int remainMinuteAfterNew = obSDKService.getAccount().getUser().getFreemiumState().getRemainingMinutes();

        if (isLoggedIn && remainMinuteAfterNew > 0) {
            if (isPendingLogin) {
                showFreemiumHavePackageDialog();
            }

            customView.setUp(null);
        } else if (isLoggedIn) {
            boolean show = FreemiumManager.getInstance().isAvailable();
            if (!show && isPendingLogin) {
                showFreemiumNoPackageDialog();
            }
        }
    }

    private void showFreemiumHavePackageDialog() {
        FreemiumHavePackageDialogFragment freeminumDialog = new FreemiumHavePackageDialogFragment.Builder().create();

        // isDestroyed exists only from API 17; older versions fall back to isFinishing, so the
        // dialog is never shown into an activity that is going away.
        if (Build.VERSION.SDK_INT >= 17) {
            if (!isDestroyed()) {
                freeminumDialog.showInTransaction(this.getSupportFragmentManager());
            }
        } else {
            if (!this.isFinishing()) {
                freeminumDialog.showInTransaction(this.getSupportFragmentManager());
            }
        }
    }

    /**
     * A missing freemium config shows "00:00" instead of a formatted time.
     */
    private void showFreemiumNoPackageDialog() {
        FreemiumHaveNoPackageDialogFragment freeminumDialog2 = new FreemiumHaveNoPackageDialogFragment.Builder().create();
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        if (freemiumConfig != null) {
            freeminumDialog2.setMessage2(this.formatRemainingTime(freemiumConfig.getTimeRemain()));
        } else {
            freeminumDialog2.setMessage2("00:00");
        }

        if (Build.VERSION.SDK_INT >= 17) {
            if (!isDestroyed()) {
                freeminumDialog2.showInTransaction(this.getSupportFragmentManager());
            }
        } else {
            if (!this.isFinishing()) {
                freeminumDialog2.showInTransaction(this.getSupportFragmentManager());
            }
        }
    }

    private void startFreemiumRead() {
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        // This runs only while reading has not started. It marks the badge as shown and switches
        // to the freemium tab.
        if (freemiumConfig != null && !freemiumConfig.isStartedRead()) {
            AppPreferences.setFreemiumBadgeShown(this, true);

            showFreemiumTab();

        }
    }

    /**
     * Text starting with "00" is reparsed and shown as mm:ss; anything else, such as "01:05:30",
     * is returned as given. The text must still parse, or the result is "00:00". Only
     * ParseException is caught, so any other exception propagates.
     */
    private String formatRemainingTime(String time) {
        String formattedTime = "";
        try {
            Date date = DateUtils2.parseTime(time);
            if (time.startsWith("00")) {
                formattedTime = DateUtils2.formatWithPattern("mm:ss", date);
            } else {
                formattedTime = time;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            formattedTime = "00:00";
        }
        return formattedTime;
    }

    /**
     * The path is <storage>/App/<appId>/<userId>. mkdir creates only the last level, so if
     * App/<appId> is missing nothing is created and the failure is silent.
     */
    private void createAppDirectory(String appId) {
        String path = MelnevexConfig.getInstance().getStoragePath() + "/App/"
                + appId + "/" + ObClientMeService.getInstance().getAccount().getUser().getUserId();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    private void fetchUserInfo() {
        Logger.debug("pzd40", "Fragment tab test");
        ServiceObserveManager serviceObserveManager = new ServiceObserveManager();

        AuthSession authSession = ObClientMeService.getInstance().getAccount().getUser().getAuthSession();
        ApiClient.Companion.getInstance().getUserApi().getPermissions(authSession, new RequestListener<PermissionResponse>() {

            @Override
            public void onCachingBody(PermissionResponse sdkMyPermResponse) {
                Logger.debug("pzd40", "Fragment tab test suc");

                Permission permissionList = sdkMyPermResponse.getData();

            }

            @Override
            public void onComplete(PermissionResponse sdkMyPermResponse) {
                Logger.debug("pzd40", "Fragment tab test suc");
                Permission permissionList = sdkMyPermResponse.getData();

            }

            @Override
            public void onError(ErrorInfo sdkError) {
                Logger.debug("pzd40", "Fragment tab test failed");
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * The token-expired path logs out without a toast, reopens the sign-in dialog with pending
     * login set, and removes the scheduled refresh. Plain errors only disable magazines and leave
     * any scheduled refresh in place.
     */
    private void performLogin(final boolean shouldNotify) {

        AccountLoader.create().load(this, shouldNotify, new AccountLoader.AccountCallback() {
            @Override
            public void onError(ErrorInfo error) {
                AppConstants.isMagazineEnabled = false;
            }

            @Override
            public void onTokenExpired(String message) {
                logout(false);
                showLoginDialogAuto(false);
                AppConstants.isMagazineEnabled = false;
                handler.removeCallbacks(accountRefreshTask);

            }

            @Override
            public void onSuccess(AuthSessionResponse authSessionResponse) {

                fetchUserInfo();
                // set before the message counts and notifications load, which need it
                AppConstants.isMagazineEnabled = true;
                checkUnreadMessages();
                // Each successful load replaces any pending refresh task with one 15 minutes
                // later. Only the token-expired path removes it for good.
                handler.removeCallbacks(accountRefreshTask);
                handler.postDelayed(accountRefreshTask, refreshIntervalMillis);
                FragmentTabListener.getInstance().getState().setLoggedIn(true);

                FcmToken fcmToken = new FcmToken();
                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    fcmToken.setFcmToken(FirebaseInstanceId.getInstance().getToken());
                }
            }
        });
    }

    private void showInfoDialog() {
        routeToScreen(getResources().getString(R.string.tab_my_library), getResources().getString(R.string.title_my_library));
    }

    /**
     * isPendingLogin is kept so checkFreemiumStatus shows freemium dialogs only after a login
     * started here. Touching outside does not cancel; the dialog must close through its own
     * controls.
     */
    public void showLoginDialog(boolean isLogout, boolean isPendingLogin) {
        this.isPendingLogin = isPendingLogin;
        loadingDialog = new SignInDialog(this, loginListener, isLogout);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The automatic prompt always counts as a pending login.
     */
    public void showLoginDialogAuto(boolean isLogout) {
        showLoginDialog(isLogout, true);
    }

    /**
     * Both cached and fresh responses store the effective app code. Errors and token expiry leave
     * the previous value untouched.
     */
    private void sendUserTracking() {

        String redirectionURI = ObClientMeService.getInstance().getAccount().getUser().getAuthSession().getRedirectUri();
        ApiClient apiClient = ApiClient.Companion.getInstance();
        apiClient.getTrackingApi().sendTracking(redirectionURI, new RequestListener<ApiResponse>() {

            @Override
            public void onCachingBody(ApiResponse apiResponse) {
                AppPreferences.setEffectiveAppCode(FragmentTabs.this, "ME_102");
            }

            @Override
            public void onComplete(ApiResponse apiResponse) {
                AppPreferences.setEffectiveAppCode(FragmentTabs.this, "ME_102");
            }

            @Override
            public void onError(ErrorInfo apiError) {
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * Logout order: unregister push, refresh store flags, send tracking, then reset local state,
     * UI, counters and the bottom bar. The network results land later, after the local reset has
     * already run.
     */
    protected void logout(boolean shouldNotify) {

        FcmToken fcmToken = new FcmToken();
        // With a push token, clearUserSession runs from every callback of the unregister request,
        // success or failure; without one it runs once the sign-out tracking is sent.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            fcmToken.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            NewObService.Companion.getInstance().getHelpShiftAPI().requestUnregisterNotification(fcmToken.getFcmToken(), new RequestListener<ResponseBody>() {
                @Override
                public void onCachingBody(ResponseBody body) {
                    clearUserSession();
                }

                @Override
                public void onComplete(ResponseBody body) {
                    clearUserSession();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {
                    clearUserSession();
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    clearUserSession();
                }
            });
        }

        ApiClient apiClient = ApiClient.Companion.getInstance();
        // The flag is only ever set here, never cleared. It is set once any store package id
        // contains "dsny", and the loop stops after that. An empty list leaves it as it was.
        apiClient.getCatalogApi().loadDynamicStore(new RequestListener<DynamicStoreCore>() {
            @Override
            public void onCachingBody(DynamicStoreCore core) {
                for (int i = 0; i < core.getData().getList().size(); i++) {
                    if (MelnevexConfig.getInstance().isDsnyEnabled()) {
                        break;
                    }
                    if (core.getData().getList().get(i).getPackageId().contains("dsny")) {
                        MelnevexConfig.getInstance().setDsnyEnabled(true);
                    }
                }
            }

            @Override
            public void onComplete(DynamicStoreCore core) {
                for (int i = 0; i < core.getData().getList().size(); i++) {
                    if (MelnevexConfig.getInstance().isDsnyEnabled()) {
                        break;
                    }
                    if (core.getData().getList().get(i).getPackageId().contains("dsny")) {
                        MelnevexConfig.getInstance().setDsnyEnabled(true);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo apiError) {

                Logger.error("test", apiError.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });

        sendUserTracking();
        if (FirebaseInstanceId.getInstance().getToken() == null) {
            clearUserSession();
        }

        MusicService.stopPlayback();
        UserCache.getInstance().clear();

        saveDownloadQueueState();

        AppSession.getInstance().onLogout();
        trackUserDimensions();

        // Callers pass false on token expiry, so a forced logout shows no toast.
        if (shouldNotify) {
            Toast.makeText(getApplicationContext(), "You now logged out.", Toast.LENGTH_LONG).show();
        }

        tabController.refreshOfflineMenuVisibility();

        FragmentManager manager = getSupportFragmentManager();

        AllMyLibraryFragment myFragment = (AllMyLibraryFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_my_library));
        if (myFragment != null) {
            myFragment.resetContent();

        }

        if (manager.findFragmentByTag(getResources().getString(R.string.tab_reading)) != null) {
            ReadingTabFragment readingFragment = (ReadingTabFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_reading));
            if (readingFragment != null) {
                readingFragment.resetContent();
            }
        }

        // The counters are only zeroed when the matching resource flag enables them for this
        // build.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_top_counter)) {
            tabController.setTopCounter("0");
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_bottom_counter)) {
            tabController.setBottomCounter("0");
        }

        clearLegacyState();
        AccountManager.getInstance().clear();
        clearAllDialogs();
        checkUnreadMessages();
        AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.EVENT_LOGOUT, null));
        getTracker().onSignOut();
        logOutFacebook();

        tabController.notifySectionsChanged();
        tabController.notifyMenuItemsChanged();

        FreemiumManager.getInstance();
        FreemiumManager.reset();

        // After logout the category and library tabs fall back to the freemium tab. Locked mode
        // shows no nav tab at all.
        if (customView != null) {
            if (currentNavTab == BottomBarManager.NavTab.NAV_TAB_CATEGORY) {
                currentNavTab = BottomBarManager.NavTab.NAV_TAB_FREEMIUM;
            } else if (currentNavTab == BottomBarManager.NavTab.NAV_TAB_LIBRARY) {
                currentNavTab = BottomBarManager.NavTab.NAV_TAB_FREEMIUM;
            }
            if (StorageManager.lockedMode) {
                customView.setUp(BottomBarManager.NavTab.NAV_TAB_NONE);
            } else {
                customView.setUp(currentNavTab);
            }
        }
    }

    /**
     * The Facebook SDK logout is only called when a current access token exists.
     */
    private void logOutFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Wiping app data always goes through this confirmation first.
     */
    private void showConfirmDialog() {
        ConfirmDialog.newInstance(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                clearAppData();
            }
        }, getResources().getColor(R.color.dialog_accent)).show(getSupportFragmentManager(), "");
    }

    /**
     * This deletes everything under the app's private data directory, including preferences and
     * cached tokens, then restarts the app.
     */
    protected void clearAppData() {
        IoUtils.deleteRecursive(new File("/data/data/" + getPackageName()));
        restartApp();
    }


	/**
	 * Relaunches the app through Splashscreen about 1000 ms from now, then ends this process. The
	 * alarm has to be set before System.exit, because the process stops running code once it
	 * exits.
	 */
	private void restartApp() {
		AlarmManager am = (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent intent;
		// When the launching intent matches the scheme named by R.string.i, it is copied so its
		// data and extras reach Splashscreen after the restart. Otherwise a plain launch intent is
		// used.
		if (matchesScheme(ActivityUtils.getString(this, R.string.i), getIntent())) {
			intent = new Intent(getIntent());
			intent.setClass(getApplicationContext(), Splashscreen.class);
		} else
			intent = new Intent(getApplicationContext(), Splashscreen.class);

		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000, PendingIntent.getActivity(
						getApplicationContext(), 0, intent, 0));

		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void showNoticeDialog()
	{
		Dialog dialog = new ForgotPasswordDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	private void showAccountDialog()
	{
		// When logged out, a toast is followed by the login dialog. Otherwise the submitted
		// special code is passed to the tracker as an event.
		if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
			Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
			showLoginDialogAuto(false);
		} else {
			Dialog dialog = new SpecialCodeDialog(this) {
				@Override
				public void onSpecialCodeSubmit(String token, String body) {
					FragmentTabs.this.getTracker().trackEvent(token, body);
				}
			};

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void showPromptDialog()
	{
		melnevex.lib.message.MessageDialog messageBox = new melnevex.lib.message.MessageDialog() {
			@Override
			public int getTitleRes()
			{
				return R.color.cd;
			}

			@Override
			public int getMessageRes()
			{
				return R.drawable.jr;
			}

			@Override
			public int getButtonRes()
			{
				return R.drawable.eA;
			}

		};
		messageBox.show(getSupportFragmentManager(), "");
	}

	/**
	 * When logged out this only shows a toast. Otherwise, when R.bool.ab is set, it may route to
	 * the R.string.zZ screen and refreshes whichever library fragments are currently attached.
	 */
	private void setTabsVisibility(final boolean needRefreshCache, boolean needRoute) {

		if(!ObClientMeService.getInstance().getSession().isLoggedIn()) {
			Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.ab)) {
			// Routing is skipped when that screen is already the current tag, which avoids
			// navigating to the screen already shown.
			if (needRoute &&
					!getCurrentTag().equals(getResources().getString(R.string.zZ))) {
				routeToScreen(getResources().getString(R.string.zZ), getResources().getString(R.string.aV));
			}

			FragmentManager manager = getSupportFragmentManager();
			AllMyLibraryFragment purchase = (AllMyLibraryFragment) manager.findFragmentByTag(getResources().getString(R.string.zZ));
			ReadingTabFragment mylibrary = (ReadingTabFragment) manager.findFragmentByTag(getResources().getString(R.string.zS));

			if (purchase != null) {
				purchase.refreshLibrary(needRefreshCache);
			}
			if (mylibrary != null) {
				mylibrary.refreshLibrary(needRefreshCache);
			}
		}
	}

	/**
	 * Returns true when a sync was started, not when it finished. The per-user preference holds
	 * the sentinel "error_getting_userlibrary" until a sync succeeds, so the sync is retried while
	 * that sentinel is present and the network is available.
	 */
	private boolean needsLibrarySync() {
		if(!ObClientMeService.getInstance().getSession().isLoggedIn()) {
			return false;
		}

		boolean networkAvailable = StorageManager.isNetworkAvailable(this, true);
		String lastUpdated = AppPreferences.getPrefsByName(this, String.valueOf(ObClientMeService.getInstance().getSession().getAccount().getUserId())).getString("key_userlibrary_was_initsync", "error_getting_userlibrary");
		if(networkAvailable && lastUpdated.equalsIgnoreCase("error_getting_userlibrary")) {
			syncUserLibrary();
			return true;
		}
		return false;
	}

	private void syncUserLibrary() {
		List<RemovedItemInfo> list = new ArrayList<>();
		// Each item of status list 1 becomes a RemovedItemInfo with 0 as its second value.
		for(String id : PayRequestProvider.getInstance().getRequest().getStatus(1).getList().getItems()) {
			list.add(new RemovedItemInfo(id, 0));
		}
		ApiClient.Companion.getInstance().getClient().syncRemovedItems(ObClientMeService.getInstance().getSession().getAccount().getProfile().getToken(),
				PayRequestProvider.getInstance().getDeviceId(),
				list,
				new RequestListener<ValueBooleanCore>() {
					@Override
					public void onCachingBody(ValueBooleanCore valueBooleanCore) {
						// Tabs are refreshed even when the server reports failure. Only a true
						// value stores the timestamp, which stops later syncs.
						setTabsVisibility(false, false);
						if(valueBooleanCore.getData().getValue()) {
							// Library Synch was a success, save it so we don't sync again.
							AppPreferences.getPrefsByName(FragmentTabs.this, String.valueOf(ObClientMeService.getInstance().getSession().getAccount().getUserId())).edit()
									.putString("key_userlibrary_was_initsync", DeviceUtils.getTimestamp())
									.apply();
						}
					}

					@Override
					public void onComplete(ValueBooleanCore valueBooleanCore) {
						setTabsVisibility(false, false);
						if(valueBooleanCore.getData().getValue()) {
							// Library Synch was a success, save it so we don't sync again.
							AppPreferences.getPrefsByName(FragmentTabs.this, String.valueOf(ObClientMeService.getInstance().getSession().getAccount().getUserId())).edit()
									.putString("key_userlibrary_was_initsync", DeviceUtils.getTimestamp())
									.apply();
						}
					}

					@Override
					public void onError(@NotNull ErrorInfo errorInfo) {
						// No timestamp is stored on error, so the next needsLibrarySync call tries
						// again.
						setTabsVisibility(false, false);
						DialogHelper.showMessage(FragmentTabs.this, errorInfo.getMessage(), 1);
					}

					@Override
					public void onTokenExpired(@NotNull String newToken) {
					}

				});
	}

	private void showQuickSetting(final String key)
	{
		final QuickSettingDialog dialog = new QuickSettingDialog(fragmentFactory);
		dialog.show(getSupportFragmentManager(), "FRAGMENT_QUICK_SETTING_TAG");
		// Posted so selectSetting runs after the dialog's show transaction. An empty string leaves
		// the default selection.
		new Handler().post(new Runnable() {
			@Override
			public void run()
			{
				if(!key.isEmpty())
					dialog.selectSetting(key);
			}
		});
	}

	private void showHowToDialog(BuffetNavigationListener listener)
	{
		alertDialog2 = new BuffetGuideDialog();
		alertDialog2.setNavigationListener(listener);
		alertDialog2.show(getSupportFragmentManager(), "HowToMelnevexDialog");
	}

	private void showLanguageDialog(final BuffetNavigationListener listener)
	{
		// When the stored language is anything other than English, the listener is told the step
		// is done and no dialog is shown.
		if(AppPreferences.LanguageSettings.getLanguage(getApplicationContext().getApplicationContext(),
				AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE,
				AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE)
				!= AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getValue()) {
			if (listener != null) {
				listener.onDialogFinished(Action.LANGUAGE);
			}
			return;
		}
		// Shown not cancellable.
		AlertDialogUtil.show(this, false,
				getResources().getString(melnevex.lib.R.string.ft),
				getResources().getString(melnevex.lib.R.string.fu),
				getResources().getString(melnevex.lib.R.string.mI),
				getResources().getString(melnevex.lib.R.string.tt),
				false,
				true,
				new DialogButtonListener() {
					@Override
					public void onConfirm()
					{
						if (listener != null) {
							listener.onDialogFinished(Action.LANGUAGE);
						}
					}

				},
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (listener != null) {
							listener.onDialogFinished(Action.LANGUAGE);
						}
						//set new language
						if (MelnevexConfig.getInstance().isEnglishLocale()) {
							setLanguage(AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getLabel());
						} else {
							setLanguage(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel());
						}

						//save language preference
						if (MelnevexConfig.getInstance().isEnglishLocale()) {
							AppPreferences.LanguageSettings.setLanguage(getApplicationContext(), AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
						} else {
							AppPreferences.LanguageSettings.setLanguage(getApplicationContext(), AppPreferences.LanguageSettings.Language.THAI_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
						}
					}

				});
	}

	private void showOptionDialog()
	{
		Dialog dialog = new RegisterDialog(this, loginListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void openSettings()
	{
		Intent i = new Intent(this, SettingsActivity.class);
		// 1122 is the same value as REQUEST_CODE.
		startActivityForResult(i, 1122);
	}

	/**
	 * Tags with no match do nothing. Some tags are resolved through the MelnevexConfig context and
	 * others through the application context.
	 */
	private void handleMenuSelection(String tag) {
		if(tag.equals(getApplicationContext().getResources().getString(R.string.fo))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fn));
		} else if(tag.equals(getApplicationContext().getResources().getString(R.string.de))) {
			showMessage(getApplicationContext().getResources().getString(R.string.dd));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fr))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fq));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fI))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fH));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.ju))) {
			showMessage(getApplicationContext().getResources().getString(R.string.jt));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.cP))) {
			showMessage(getApplicationContext().getResources().getString(R.string.cO));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.lk))) {
			showMessage(getApplicationContext().getResources().getString(R.string.lj));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fx))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fw));
		}
	}

	private void showMessage(String messageText) {
		MessageHelper messageHelper = new MessageHelper(this);
		messageHelper.display(messageText);
	}

	private void showShoppingCart()
	{
		// With an empty cart only a toast is shown and no dialog opens.
		if(PaymentDiscountDialog.DiscountCache.getCartItems().isEmpty()) {
			Toast.makeText(getApplication(), "Your Shopping Cart is empty.", Toast.LENGTH_SHORT).show();
			return;
		}
		PaymentDiscountDialog.getInstance().show(getSupportFragmentManager(), "");
	}

	private void openUrl(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		startActivity(i);
	}

	private void showMenuIcon() {
		menuIcon.setVisibility(View.VISIBLE);
	}

	public static void showTitle(String text) {
		titleView2.setVisibility(View.GONE);

		if (AppConstants.isAudioEnabled) {
			bannerImage.setVisibility(View.GONE);
		}
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(text);
		titleIcon.setVisibility(View.GONE);
	}

	public static void resetTitle() {
		titleView2.setText(currentTitle);

		// An empty title hides the title view and the banner. A title equal to R.string.sO,
		// ignoring case, hides only the title view and leaves the banner as it was.
		if (titleView2.getText().toString().equals("")) {
			titleView2.setVisibility(View.GONE);
			if (AppConstants.isAudioEnabled) {
				bannerImage.setVisibility(View.GONE);
			}
		} else if (titleView2.getText().toString().equalsIgnoreCase(titleView2.getContext().getString(R.string.sO))) {
			titleView2.setVisibility(View.GONE);
		} else {
			titleView2.setVisibility(View.VISIBLE);
			if (AppConstants.isAudioEnabled) {
				bannerImage.setVisibility(View.VISIBLE);
			}
		}
		titleText.setVisibility(View.GONE);
		titleIcon.setVisibility(View.VISIBLE);
	}

	public static void pushTitle(String titleStr)
	{
		// No check for duplicates, so pushing the same title twice adds two entries.
		historyStack.add(titleStr);
	}

	public static void setTitle(String stringTitle)
	{
		// The title is stored in upper case, and resetTitle shows this stored value later.
		currentTitle = stringTitle.toUpperCase();
		titleView2.setText(currentTitle);

		// The header image is hidden only in the English locale with a non-empty title. In every
		// other locale it stays visible.
		if(MelnevexConfig.getInstance().isEnglishLocale()) {
			if(!currentTitle.isEmpty()) {
				headerImage.setVisibility(View.GONE);
			} else {
				headerImage.setVisibility(View.VISIBLE);
			}
		} else {
			headerImage.setVisibility(View.VISIBLE);
		}
	}

	public static void clearTitleStack()
	{
		historyStack.clear();
	}

	/**
	 * Goes back one title. The entry below the top is shown and the top is removed, so [A, B, C]
	 * shows B and leaves [A, B]. With one entry or none, or when the entry below is the empty
	 * string, the default title is restored and the stack is emptied.
	 */
	public void popTitle()
	{
		try {
			int size = historyStack.size();

			if (size <= 1) {
				resetTitle();
				historyStack.clear();
				return;
			}
			String prevTitle = historyStack.get(size - 2);
			if (prevTitle.equals("")) {
				resetTitle();
				historyStack.clear();
				return;
			}

			showTitle(prevTitle);
			historyStack.remove(size - 1);
		} catch (NullPointerException e) {
			e.printStackTrace();
			resetTitle();
			historyStack.clear();
		}
	}


	/**
	 * Asks for a payment access token, then claims the payment with it. onCachingBody and
	 * onComplete run the same steps, so a change to one must be made to the other.
	 */
	private void requestPaymentAccessToken(final String channel, final String msisdn, final boolean isDirectPay)
	{
		showProgressDialog();
		NewObService.Companion.getInstance().getObServicePaymentAPI().requestAccessToken(msisdn, channel, new RequestListener<SmartPaymentAccessTokenCore>() {
			@Override
			public void onCachingBody(SmartPaymentAccessTokenCore smartPaymentAccessTokenCore) {
				hideProgressDialog();
				// Stores the msisdn from the result in currentTabTag whether or not the request
				// succeeded.
				currentTabTag = smartPaymentAccessTokenCore.getResult().getMsisdn();
				if (smartPaymentAccessTokenCore.getResult().isSuccess()) {
					if (isDirectPay) {
						accessToken = smartPaymentAccessTokenCore.getResult().getToken();

						// The direct-pay token lives in the static accessToken for 1,500,000 ms
						// (25 minutes), then this timer sets it back to null. The interval equals
						// the total, so only the finish does any work.
						new CountDownTimer(1500000, 1500000) {

							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								accessToken = null;
							}
						}.start();
					}

					// The token is passed on for the claim in both direct and indirect pay. Only
					// direct pay keeps a copy.
					claimSmartPayment(smartPaymentAccessTokenCore.getResult().getToken(), channel);

				} else {
					Toast.makeText(getApplicationContext(), "RequestAccessToken Not Success.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onComplete(SmartPaymentAccessTokenCore smartPaymentAccessTokenCore) {
				hideProgressDialog();
				currentTabTag = smartPaymentAccessTokenCore.getResult().getMsisdn();
				if (smartPaymentAccessTokenCore.getResult().isSuccess()) {
					if (isDirectPay) {
						accessToken = smartPaymentAccessTokenCore.getResult().getToken();

						new CountDownTimer(1500000, 1500000) {

							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								accessToken = null;
							}
						}.start();
					}

					claimSmartPayment(smartPaymentAccessTokenCore.getResult().getToken(), channel);

				} else {
					Toast.makeText(getApplicationContext(), "RequestAccessToken Not Success.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(@NotNull ErrorInfo errorInfo) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "RequestAccessToken Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NotNull String newToken) {

			}
		});

	}

	private void claimSmartPayment(String token, final String msisdn) {
		showProgressDialog();

		NewObService.Companion.getInstance().getObServicePaymentAPI().requestSmartClain(ObClientMeService.getInstance().getSession().getAccount().getUserName(), token, msisdn, new RequestListener<SmartClaimCore>() {
			@Override
			public void onCachingBody(SmartClaimCore smartClaimCore) {
				hideProgressDialog();
				if (smartClaimCore.getResult().isSuccess()) {
					handlePurchaseSuccess(FragmentTabs.this, "SMART", msisdn);
				} else {
					Toast.makeText(FragmentTabs.this, smartClaimCore.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onComplete(SmartClaimCore smartClaimCore) {
				hideProgressDialog();
				if (smartClaimCore.getResult().isSuccess()) {
					handlePurchaseSuccess(FragmentTabs.this, "SMART", msisdn);
				} else {
					Toast.makeText(FragmentTabs.this, smartClaimCore.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(@NotNull ErrorInfo errorInfo) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "RequestClaim Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NotNull String newToken) {

			}
		});
	}

	private void showProgressDialog() {
		// The previous dialog reference is replaced without being dismissed. Callers hide it
		// before showing a new one.
		loadingDialog2 = ProgressDialog.show(this, "Loading", "Loading, Please wait...");
	}

	public void hideProgressDialog()
	{
		// Nulling the field makes repeated calls do nothing.
		if(loadingDialog2 != null) {
			loadingDialog2.dismiss();
			loadingDialog2 = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go first to the Facebook callback manager (sign-in and share), then to the guide
		// dialog, whose own manager would otherwise take a share's result for no callback, then to
		// the shared handler.
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if(alertDialog2 != null){
			alertDialog2.onActivityResult(requestCode, resultCode, data);
		}
		handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Restarts billing after every resume when it has stopped.
		if(billingHelper!=null){
			if(!billingHelper.isActive()){
				billingHelper.start();
			}
		}
	}

	private void showFreemiumDialog(final BuffetNavigationListener a)
	{
		boolean hasFreemiumFlag = false;
		boolean isLogin = ObClientMeService.getInstance().getSession().isLoggedIn();
		// The freemium count is read before the login check, so the session account must exist
		// even when logged out.
		int freemiumCount = ObClientMeService.getInstance().getSession().getAccount().getFreemium().getCount();

		if (isLogin) {
			if (freemiumCount != 0) {
				hasFreemiumFlag = true;
			}
		}

		// The dialog is shown only when logged out or when the count is 0. A single instance is
		// reused and shown again if it was hidden.
		if (!hasFreemiumFlag) {
			if (freemiumDialog == null) {
				/* No freemiumDialog has been created yet. */
				FreemiumFirstOpenDialog.Builder builder = new FreemiumFirstOpenDialog.Builder();
				builder.setCallback(new BaseModernDialog.DialogCallback() {
					@Override
					public void onSecondaryClick(Dialog dialog)
					{
					}

					@Override
					public void onConfirm(Dialog dialog)
					{
						if (a != null) {
							a.onDialogFinished(Action.FREEMIUM);
						}

						AppPreferences.setFreemiumShown(FragmentTabs.this, false);
					}

					@Override
					public void onCancel(Dialog dialog)
					{
						if (a != null) {
							a.onDialogFinished(Action.FREEMIUM);
						}
						AppPreferences.setFreemiumShown(FragmentTabs.this, false);
					}

				});
				freemiumDialog = builder.create(FragmentTabs.this);
				freemiumDialog.show();
				AppPreferences.setFreemiumShown(FragmentTabs.this, false);
			} else {
				/* freemiumDialog has already been created but the dialog is not showing. */
				if (!freemiumDialog.isShowing())
					freemiumDialog.show();
			}
		}
	}

    private void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        String onclick_result = null;

        if (requestCode == 0) { // result from search
            if (resultCode == RESULT_OK && data != null) {
                if ("key_audio".equals(data.getStringExtra("key_url_type_link"))) {
                    AudioBookInfo emptyAudioBook = new AudioBookInfo();
                    AudioBookInfo audioBook = data.getSerializableExtra("key_intent_put_extra_obaudiobookinfo") != null
                            ? (AudioBookInfo) data.getSerializableExtra("key_intent_put_extra_obaudiobookinfo") : emptyAudioBook;
                    openAudioBook(data.getStringExtra("key_urllink"), "Search", audioBook);
                } else {
                    ContentNavigator.openLink(data.getStringExtra("key_urllink"), null, 0,
                            MelnevexConfig.getInstance().getActivity(), 0, false);
                }
            }
        } else if (requestCode == 101 || requestCode == 102) { // WEB_TH
            if (data != null) {

                onclick_result = data.getExtras().getString("data_result");
                String invoice = data.getExtras().getString("inv");
                if (onclick_result != null) {

                    if (onclick_result.contains("Melnevex Paymant Result: ")) {
                        if (onclick_result.contains("Payment Success")) {
                            handlePurchaseSuccess(context, "WEB_TH", invoice);
                        } else if (onclick_result.contains("Payment Pending")) {

                            clearPaymentDialogs("WEB_TH");
                            showPaymentResultDialog(context, getString(AppResources.StringIds.payment_result_title),
                                    getString(AppResources.StringIds.payment_pending_message));

                        } else {
                            // Payment failed: nothing to do
                        }
                    } else if (onclick_result.contains("data_noresult")) {
                        showPaymentErrorDialog(context, "WEB_TH");
                    }
                }

            }
        } else if (requestCode == 103) { // COUNTER SERVICE

            if (data != null) {
                onclick_result = data.getExtras().getString("data_result");
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                if (purchase_result) {

                    clearPaymentDialogs("COUNTER_SERVICE");
                    showPaymentResultDialog(context, getString(AppResources.StringIds.payment_result_title),
                            getString(AppResources.StringIds.payment_pending_message));
                } else {
                    if (!TextUtils.isEmpty(onclick_result)) {
                        if (onclick_result.contains("data_noresult")) {
                            showPaymentErrorDialog(context, "COUNTER_SERVICE");
                        }
                    }
                }
            }
        } else if (requestCode == 107) { // PAYPLUS

            if (data != null) {
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                String invoice = data.getStringExtra("inv");
                String crc = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");
                if (purchase_result) {

                    if (crc != null) {
                        if (crc.equalsIgnoreCase("00")) {
                            handlePurchaseSuccess(context, "PAYPLUS", invoice);
                        }
                    }
                } else {
                    if (message != null) {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_LONG).show();
                    }
                }

            }

        } else if (requestCode == 104) { // OMISE

            if (data != null) {
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                String invoice = data.getStringExtra("inv");
                if (purchase_result) {

                    handlePurchaseSuccess(context, "OMISE", invoice);

                }

            }

        } else if (requestCode == 108) { // 2C2P

            if (data != null) {
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                String invoice = data.getStringExtra("inv");
                if (purchase_result) {

                    handlePurchaseSuccess(context, "2C2P", invoice);

                } else {

                    String message = data.getStringExtra("purchase_message_result");
                    if (message != null) {
                        showPaymentResultDialog(context, "", message);
                    }
                }

            }

        } else if (requestCode == 105) { // 123 PAYMENT

            if (data != null) {
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                String invoice = data.getStringExtra("inv");
                String crc = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");
                if (purchase_result) {
                    if (crc.equalsIgnoreCase("000")) {

                        handlePurchaseSuccess(context, "123_PAYMENT", invoice);

                    } else {

                        clearPaymentDialogs("123_PAYMENT");
                        showPaymentResultDialog(context, getString(AppResources.StringIds.payment_result_title),
                                getString(AppResources.StringIds.payment_failed_message));

                    }
                } else {

                    if (message != null) {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_LONG).show();
                    }
                }

            }

        } else if (requestCode == 151 ||
                requestCode == 153 ||
                requestCode == 154 ||
                requestCode == 155) { // MPAY
            if (data != null) {
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                String invoice = data.getStringExtra("inv");
                String crc = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchase_result) {

                    if (crc.equalsIgnoreCase("000")) {
                        handlePurchaseSuccess(context, "MPAY", invoice);

                    } else {
                        clearPaymentDialogs("MPAY");
                        showPaymentResultDialog(context, getString(AppResources.StringIds.payment_result_title),
                                getString(AppResources.StringIds.payment_failed_message));

                    }

                } else {
                    if (message != null) {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        } else if (requestCode == 152) { // MPAY
            if (data != null) {
                String onclick_result2 = data.getExtras().getString("data_result");
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                if (purchase_result) {

                    clearPaymentDialogs("MPAY");
                    showPaymentResultDialog(context, getString(AppResources.StringIds.payment_result_title),
                            getString(AppResources.StringIds.payment_failed_message));

                } else {
                    if (!TextUtils.isEmpty(onclick_result2)) {
                        if (onclick_result2.contains("data_noresult")) {
                            showPaymentErrorDialog(context, "MPAY");
                        }
                    }
                }
            }

        } else if (requestCode == 204
                || requestCode == 205
                || requestCode == 203) {

            if (resultCode == 207) {

                boolean purchase_result = data.getExtras().getBoolean("purchase_result");
                String authrize_result = data.getExtras().getString("authrize_result");
                String transactionid_result = data.getExtras().getString("transactionid_result");
                String purchase_message_result = data.getExtras().getString("purchase_message_result");

                if (purchase_result) {

                    requestPaymentAccessToken(transactionid_result, authrize_result, false);
                } else {
                    Toast.makeText(getApplicationContext(), purchase_message_result,
                            Toast.LENGTH_LONG).show();
                }
                return;

            } else if (resultCode == 208) {

                boolean purchase_result = data.getExtras().getBoolean("purchase_result");
                String authrize_result = data.getExtras().getString("authrize_result");
                String transactionid_result = data.getExtras().getString("transactionid_result");
                String purchase_message_result = data.getExtras().getString("purchase_message_result");

                if (purchase_result) {

                    requestPaymentAccessToken(transactionid_result, authrize_result, true);
                } else {
                    Toast.makeText(getApplicationContext(), purchase_message_result,
                            Toast.LENGTH_LONG).show();
                }
                return;

            }


        } else if (requestCode == 201
                || requestCode == 202
                || requestCode == 206) { // WEB_PHP

            if (resultCode == 206 || resultCode == 202) {

                boolean purchase_result = data.getExtras().getBoolean("purchase_result");
                String purchase_message_result = data.getExtras().getString("purchase_message_result");
                String inv = data.getExtras().getString("inv");
                if (purchase_result) {

                    handlePurchaseSuccess(context, "WEB_PHP", inv);
                } else {

                    Toast.makeText(getApplicationContext(), purchase_message_result,
                            Toast.LENGTH_LONG).show();
                }
                return;

            } else if (data != null) {
                onclick_result = data.getExtras().getString("data_result");
                if (onclick_result != null) {

                    if (onclick_result.contains("Dragonpay - Offline Banking Payment")) {
                        clearPaymentDialogs("WEB_PHP");
                        showPaymentResultDialog(context,
                                "Transaction created successful.",
                                getString(AppResources.StringIds.offline_banking_message));

                    } else if (onclick_result.contains("data_noresult")) {
                        showPaymentErrorDialog(context, "WEB_PHP");
                    }
                }

            }


        } else if (requestCode == 301) { // WEB_VN

            if (resultCode == RESULT_OK) {
                boolean purchase_result = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                if (purchase_result) {

                    handlePurchaseSuccess(context, "WEB_VN", inv);
                }
            }


        } else if (requestCode == 403) { // WEB_PHP

            boolean purchase_result = data.getExtras().getBoolean("purchase_result");
            String purchase_message_result = data.getExtras().getString("purchase_message_result");
            String inv = data.getExtras().getString("inv");
            if (purchase_result) {

                handlePurchaseSuccess(context, "WEB_PHP", inv);
            } else {

                Toast.makeText(getApplicationContext(), purchase_message_result,
                        Toast.LENGTH_LONG).show();
            }
            return;

        } else if (requestCode == 106) { // returned from the audio player

            if (data != null) {
                String result = data.getStringExtra("result");
                if (result != null && result.equals("play")) {
                    AudioCleanupHandler.getInstance().setAudioFlagged(this);
                } else {
                    AudioCleanupHandler.getInstance().cleanup(this);
                }
            }

        }

        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }


        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_QUICK_SETTING_TAG");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }


    }

    /**
     * On Purchase Success
     */
    private void handlePurchaseSuccess(Context context, String purchaseChannel,
                                       String invoice) {
        FragmentTabListener.getInstance().getTabState().setPaymentStatus(false, false);
        PayRequestProvider.getInstance().getPaymentState().setPending(false);
        sendPurchaseEvents(purchaseChannel, invoice);
        sendPurchaseTransaction(purchaseChannel, invoice);
        showPaymentResultDialog(context, getString(AppResources.StringIds.payment_success_title),
                getString(AppResources.StringIds.payment_success_message));
        clearPaymentDialogs(purchaseChannel);
    }

    private void sendWebLogs(String purchaseChannel) {
        List<CartItem> cartItems = (List) DiscountCache.groupItemsByGroup().get(purchaseChannel);
        if (cartItems != null && !cartItems.isEmpty()) {
            for (CartItem cartItem : cartItems) {
                WebLog log = new WebLog(cartItem, DateUtils2.currentDateTime());
                AppPreferences.addPurchase(this,
                        ObClientMeService.getInstance().getAccountManager().getCurrentUser().getUserId(),
                        purchaseChannel, log);
            }
        }
    }

    /**
     * Send GA Transactions
     */
    private void sendPurchaseTransaction(String purchaseChannel, String invoice) {
        com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder transaction = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
        if (!TextUtils.isEmpty(invoice)) {
            List<CartItem> cartItems = (List) DiscountCache.groupItemsByGroup().get(purchaseChannel);
            if (cartItems != null && !cartItems.isEmpty()) {
                for (CartItem cartItem : cartItems) {
                    final String typeLabel = IoUtils.toTypeName(cartItem.getItemType());
                    transaction.addProduct(((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                            .createItem(cartItem.getImageUrl(), cartItem.getPurchaseCode(), typeLabel, cartItem.getAmount(), 1));
                }
                double total = PriceCalculator.getInstance().calculateTotal(cartItems, "");
                transaction.setProductAction(((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .createProduct(invoice, total, purchaseChannel));
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendTransaction(transaction, cartItems.get(0).getItemId());
            }
        }
    }

    /**
     * Send GA Events
     */
    private void sendPurchaseEvents(String purchaseChannel, String invoice) {
        if (!TextUtils.isEmpty(invoice)) {
            List<CartItem> cartItems = (List) DiscountCache.groupItemsByGroup().get(purchaseChannel);
            if (cartItems != null && !cartItems.isEmpty()) {
                for (CartItem item : cartItems) {
                    final String typeLabel = IoUtils.toTypeName(item.getItemType());
                    AnalyticsEventTracker.getInstance().trackPurchase(this, item.getItemName(), item.getPurchaseCode(),
                            item.getCategory(), typeLabel, "", item.getAmount(), item.getItemId());
                }
            }
        }
    }

    private void clearPaymentDialogs(String purchaseGroupKey) {
        if (DiscountCache.groupItemsByGroup().get(purchaseGroupKey) != null
                && !((List) DiscountCache.groupItemsByGroup().get(purchaseGroupKey)).isEmpty()) {
            DiscountCache.getCartItems().removeAll((Collection) DiscountCache.groupItemsByGroup().get(purchaseGroupKey));
        }
        DiscountCache.getGroupKeys().remove(purchaseGroupKey);
    }

    private void clearAllDialogs() {
        DiscountCache.getCartItems().clear();
        DiscountCache.getPayItems().clear();
        DiscountCache.resetTotal();
        DiscountCache.getGroupKeys().clear();
    }

    private void showPaymentResultDialog(Context context, String title, String message) {
        AlertDialogUtil.show(context, false, title, message,
                getResources().getString(AppResources.StringIds.ok), "", false, true, null, null);
    }

    /**
     * Shows the message dialog.
     */
    private void showMessageDialog() {
        new MessageDialog(false, fragmentFactory, this).show(getSupportFragmentManager(), "");
    }


    private void showNotifications() {
        if (!ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
            Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
            showLoginDialogAuto(false);
        } else {
            MessageDialogFactory.newInstance(notificationInfo, messageCallback).show(getSupportFragmentManager(), "");
        }
    }


    /**
     * Payment Error
     */
    private void showPaymentErrorDialog(final Context context, final String purchaseChannel) {
        final Resources resources = context.getResources();
        AlertDialogUtil.show(context, true, "", resources.getString(AppResources.StringIds.payment_error_message),
                resources.getString(AppResources.StringIds.yes),
                resources.getString(AppResources.StringIds.no), false, true,
                new AlertDialogUtil.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        clearPaymentDialogs(purchaseChannel);
                        Toast.makeText(getApplicationContext(), resources.getString(AppResources.StringIds.payment_cancelled_message),
                                Toast.LENGTH_LONG).show();
                    }
                }, null);
    }


    @Override
    public void onStart() {
        super.onStart();

        buffetHelper.attach(this);
        MelnevexConfig.getInstance().attach(this);
        LibraryCache.setBuffetService(buffetHelper);
        trackUserDimensions();
        trackScreenView();

        if (!StorageManager.rateDialogDisabled) {
            try {
                if (!isFinishing()) {
                    com.apprater.AppRater appRater = new com.apprater.AppRater(this);
                    appRater.setIcon(AppResources.DrawableRes.app_icon);
                    appRater.setLaunchTimes(3);
                    appRater.showIfNeeded();

                }
            } catch (Exception ss) {
            }
        }

        if (!sessionStarted) {
            requestAccountInfo();
            syncUnSyncedPurchaseLogs();
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
            analyticsActivityStarted = true;

            sessionStarted = true;
        }

        ApiClient.Companion.getInstance().getCatalogService().loadDynamicStore(new RequestListener() {
            @Override
            public void onComplete(Object result) {
                DynamicStoreCore dynamicstore = (DynamicStoreCore) result;
                for (int x = 0; x < dynamicstore.getData().getList().size(); x++) {

                    if (MelnevexConfig.getInstance().isDsnyEnabled()) {
                        break;
                    }
                    if (dynamicstore.getData().getList().get(x).getPackageId().contains("dsny")) {
                        MelnevexConfig.getInstance().setDsnyEnabled(true);

                    }
                }
            }

            @Override
            public void onCachingBody(Object result) {
                DynamicStoreCore dynamicstore = (DynamicStoreCore) result;
                for (int x = 0; x < dynamicstore.getData().getList().size(); x++) {
                    if (MelnevexConfig.getInstance().isDsnyEnabled()) {
                        break;
                    }
                    if (dynamicstore.getData().getList().get(x).getPackageId().contains("dsny")) {
                        MelnevexConfig.getInstance().setDsnyEnabled(true);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                Logger.log("test", error.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });


        if (ActivityUtils.isServiceRequired(this)) {
            NetworkUtils.startService(this);
        }
        Insider.Instance.tagEvent(this, "inapp_event_test");

        /* Trace the screen view analytics */
        getTracker().setScreenName("Home");
        SamplePlayer.getInstance().getPlayer();


        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
            if (ObClientMeService.getInstance().getAccountManager().getCurrentUser().getSession() == null) {
                logout(false);
                showLoginDialogAuto(false);
            } else {
                ObClientMeService.getInstance().getAccountManager().getCurrentUser().getSession().renewExpiry();
                AccountLoader.state = AccountLoader.LoginState.Idle;
                performLogin(false);

            }
        } else {
            String userToken = StorageManager.userToken;
            checkUnreadMessages();
        }


        if (StorageManager.pendingRequestEnabled) {
            ContentRequestService.getInstance().sendRequest(StorageManager.pendingRequestKey, "",
                    StorageManager.userToken);
        }
        if (MelnevexConfig.getInstance().getApplication().getResources().getBoolean(AppResources.BoolRes.audio_widget_enabled)) {
            startAudioWidgetService();
        }

        prepareTabs();
        needsLibrarySync();
        getGcmRegistrar().startRegistration();
        startSyncListeners();
        showBuffetPromotion();
        FragmentTabListener.getInstance().getTabState().setPaymentStatus(true);
        refreshAccountInfo();
        FreemiumManager.getInstance().loadConfig(new LoadCallback() {
            @Override
            public void onLoaded(boolean isLoaded) {
                if (isLoaded) {
                    FreemiumConfig config = FreemiumManager.getInstance().getConfig();
                    if (config == null || config.isStartedRead()) {
                        if (AppPreferences.isFreemiumBadgeShown(FragmentTabs.this)) {
                            AppPreferences.setFreemiumBadgeShown(FragmentTabs.this, false);
                        }
                        hideFreemiumTab();
                    } else {
                        if (!AppPreferences.isFreemiumBadgeShown(FragmentTabs.this)) {
                            AppPreferences.setFreemiumBadgeShown(FragmentTabs.this, true);
                        }
                        showFreemiumTab();
                    }
                }
            }
        });
    }

    /**
     * Refresh account information
     */
    public void refreshAccountInfo() {
        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
            UserInfoLoader.create().load(this, new UserInfoLoader.UserInfoCallback() {
                @Override
                public void onError5(ErrorInfo errorInfo) {

                }

                @Override
                public void onComplete6(ServerPermissionResponse response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            FragmentTabListener.getInstance().getTabState().setPaymentStatus(true);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        buffetHelper.release();
        handler.removeCallbacks(accountRefreshTask);
        ImageLoader.getInstance().clearMemoryCache();
        freemiumShown = false;
    }

    @Override
    protected void onResumeFragments() {
        try {
            super.onResumeFragments();
            freemiumShown = true;

        } catch (IllegalStateException e) {
            restartApp(this);
        }
    }

    /**
     * Schedules a fresh launch of this activity, then ends the current process. The alarm has to
     * be set before the process is killed, or nothing would be left to start the new instance.
     */
    public static void restartApp(Context c) {

        // relaunch this activity shortly after the process is killed
        Intent startActivity = new Intent(c.getApplicationContext(), FragmentTabs.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from outside any running task.
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(c, 123456, startActivity,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // RTC fires 100 ms after the current wall-clock time. Unlike RTC_WAKEUP, it does not wake
        // a sleeping device, so the relaunch can be delayed until the device is awake.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pIntent);

        // kill the current process
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public boolean isFreemiumShown() {
        return freemiumShown;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;

        // for facebook statistic
        AppEventsLogger.activateApp(this);

        // for image loader resume
        ImageLoader.getInstance().resume();

        // for audio register headset and call state
        if (!receiversRegistered) {
            registerHeadsetReceiver();
            registerCallReceiver();
            receiversRegistered = true;
        }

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

                        if (core != null && core.isSuccess() && core.getData().isSuccess()) {
                            log.setIsLoggedToServer(true);
                            log.createOrUpdateToDatabase();
                        }
                    }

                    public void handleCompleteResult(BooleanCore core) {
                        if (core != null && core.isSuccess() && core.getData().isSuccess()) {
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
                    mFragment.setPrimaryColor(androidx.core.content.ContextCompat.getColor(FragmentTabs.this, R.color.download_queue_primary));
                    mFragment.setSecondaryColor(androidx.core.content.ContextCompat.getColor(FragmentTabs.this, R.color.download_queue_secondary));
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
                    DownloadQueueManager.getInstance().addToQueue(new ContentItem(mItem.getIssue().getIssueCode(), libraryInfo.getContentType(), mItem, activeFormat), false);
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
            info.setDownloadQueueProgress(contentItem.getProgress().getIssue().getCurrentContentPercent());
            info.setDownloadQueueStatus(DownloadQueueStatus.Queue);
            // Timestamps are spaced one second apart by list position (index 0 gives +0 ms, index
            // 2 gives +2000 ms), which keeps the original order recoverable.
            info.setDownloadQueueTimeStamp(DeviceUtils.getTimestamp(i * 1000));
            info.setFormat(contentItem.getDetail());
            info.setIssueCode(contentItem.getName());
            mQueueList.add(info);
        }
        for (int i = 0; i < mPauseInfo.size(); i++) {
            ContentItem contentItem = mPauseInfo.get(i);
            DownloadQueueCacheInfo info = new DownloadQueueCacheInfo();
            info.setContentType(contentItem.getContentType());
            info.setDownloadQueueProgress(contentItem.getProgress().getIssue().getCurrentContentPercent());
            info.setDownloadQueueStatus(DownloadQueueStatus.Pause);
            info.setDownloadQueueTimeStamp(DeviceUtils.getTimestamp(i * 1000));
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

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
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
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().onDestroy();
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
        AnalyticsTracker.getInstance().deleteObservers();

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
                params.putSerializable("MODE", ShopTabsContract.StoreMode.ALACARTE_MODE);
            } else {
                tabController.setSelectedItemId(99058);
                params.putSerializable("MODE", ShopTabsContract.StoreMode.BUFFET_MODE);
            }

        }

        // update tab ui
        tabController.notifySectionsChanged();
        // Open dialogs are dismissed before switching, so the selected tab is not left hidden
        // behind a dialog.
        tabController.notifyTabsChanged();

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
        if (CatalogManager.getInstance().getCatalogInfo() != null)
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
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if (catalogInfo != null) {
            setCountryFlag(catalogInfo.getCountryCode());
        } else {
            setCountryFlag("th");
        }
    }

    public void setCountryFlag(String countryCode) {
        switch (countryCode.toLowerCase()) {
            case "sg":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_sg));
                break;
            case "ph":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_ph));
                break;
            case "my":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_my));
                break;
            case "th":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_th));
                break;
            case "vn":
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_vn));
                break;
            default:
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, melnevex.libv3.AppResources.ImageRes.flag_th));
                break;
        }
    }

    private void saveCatalogAndRefresh(ArrayList<CatalogInfo> catalogList, CountryFlagAdapter adapter) {
        CatalogManager.getInstance().setSelectedCatalog(catalogInfo);
        markSelectedCatalog(catalogList, catalogInfo);
        adapter.notifyDataSetChanged();
    }

    private void showCountryDialog(final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.dialog_catalog_list, null);

        TextView title = (TextView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_title);
        title.setText(getResources().getString(melnevex.libv3.AppResources.StringIds.select_country));
        TextView subtitle = (TextView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_message);
        subtitle.setVisibility(View.GONE);

        ListView listView = (ListView) layout.findViewById(melnevex.libv3.AppResources.ViewIds.dialog_list);
        listView.setVisibility(View.VISIBLE);

        final ArrayList<CatalogInfo> catalogList = (ArrayList<CatalogInfo>) CatalogManager.getInstance().getCatalogList();
        final CountryFlagAdapter countryFlagAdapter = new CountryFlagAdapter(this, catalogList);
        listView.setAdapter(countryFlagAdapter);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getResources().getString(melnevex.libv3.AppResources.StringIds.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final CatalogInfo usingCatalogInfo = CatalogManager.getInstance().getSelectedCatalog();
                        final CatalogInfo oldUsingCatalogInfo = CatalogManager.getInstance().getCurrentCatalog();
                        if (usingCatalogInfo != null) {
                            setCountryFlag(usingCatalogInfo.getCountryCode());
                            if (!usingCatalogInfo.equals(oldUsingCatalogInfo)) {
                                CatalogManager.getInstance().setCurrentCatalog(usingCatalogInfo);
                            }
                            BuffetPreferences.getPreferences(FragmentTabs.this).edit().putString("key_country_code", usingCatalogInfo.getCountryCode()).apply();
                            
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                        }
                    }
                });
        dialogBuilder.setNegativeButton(getResources().getString(melnevex.libv3.AppResources.StringIds.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CatalogInfo newCatalogInfo = CatalogManager.getInstance().getCurrentCatalog();
                        markSelectedCatalog(catalogList, newCatalogInfo);
                        CatalogManager.getInstance().setSelectedCatalog(newCatalogInfo);

                        dialog.dismiss();
                    }
                });
        AlertDialog dialogAlert = dialogBuilder.setView(layout).create();

        final AlertDialog dialog = dialogAlert;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CatalogInfo oldUsingCatalogInfo = CatalogManager.getInstance().getCurrentCatalog();
                catalogInfo = (CatalogInfo) parent.getItemAtPosition(position);
                if (oldUsingCatalogInfo != null) {
                    if (!oldUsingCatalogInfo.equals(catalogInfo)) {
                        // A different catalog was picked, so it can be confirmed
                        saveCatalogAndRefresh(catalogList, countryFlagAdapter);
                        enableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                    } else {
                        // The current catalog was picked again, nothing to confirm
                        saveCatalogAndRefresh(catalogList, countryFlagAdapter);
                        disableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                    }
                } else {
                    saveCatalogAndRefresh(catalogList, countryFlagAdapter);
                    enableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                }
            }
        });
        dialog.show();
        disableView(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private void disableView(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    private void enableView(View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(true);
        view.setAlpha(1F);
    }

    private void markSelectedCatalog(List<CatalogInfo> catalogList, CatalogInfo catalogInfo) {
        if (catalogInfo == null || catalogList == null) {
            return;
        }
        String packageName = catalogInfo.getName();
        for (CatalogInfo item : catalogList) {
            if (item.getName().equals(packageName)) {
                item.setSelectedPackage(true);
            } else {
                item.setSelectedPackage(false);
            }
        }
    }

    private boolean isFragmentAdded(String tag) {
        if (getCurrentTag() == null) {
            return false;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (tag.equals(getCurrentTag()) && fragmentManager.findFragmentByTag(tag) != null) {
            return true;
        }

        return false;

    }

    private Fragment findFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (tag != null) {
            return fragment;
        }
        return null;
    }

    private String getCurrentTag() {
        return homeAdapter.getCurrentTag();
    }


    private void decrementBadgeCount() {
        int cartCount = Integer.parseInt(tabController.getBottomCounter()) - 1;
        String text = "" + cartCount;
        tabController.setBottomCounter(text);
        tabController.notifyMenuItemsChanged();
    }

    private void applyBackgroundColor(final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable oldDrawable = new ColorDrawable(color);
            Drawable overlayDrawable = getResources().getDrawable(melnevex.libv3.AppResources.ImageRes.overlay_background);

            // The overlay is layered on top of the color
            LayerDrawable ld = new LayerDrawable(new Drawable[]{oldDrawable, overlayDrawable});

            // Without a previous drawable there is nothing to fade from
            if (placeholderDrawable == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{placeholderDrawable, ld});

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                }

                td.startTransition(200);
            }
            placeholderDrawable = ld;

        }
        currentTabIndex2 = color;
    }

    private boolean isUserSignedIn() {
        final Permission permission = ObClientMeService.getInstance().getUserManager().getCurrentUser().getPermission();
        if (permission != null && permission.getGang() != null) {
            return true;
        }
        return false;
    }

    public void setNavigationBarVisible(boolean isVisible) {
        if (bottomNavigationBar != null) {
            if (isVisible) {
                bottomNavigationBar.show(true);
            } else {
                bottomNavigationBar.hide(true);
            }
        }
    }



    private boolean isLoggedInState() {
        if (isGuestUser() || hasActiveMembership()) {
            return true;
        }

        return false;
    }

    private boolean isGuestUser() {
        final Permission permission = ObClientMeService.getInstance().getUserManager().getCurrentUser().getPermission();
        if (permission != null && permission.getGang() == null) {
            return true;
        }
        return false;
    }

    private boolean hasActiveMembership() {
        final Permission permission = ObClientMeService.getInstance().getUserManager().getCurrentUser().getPermission();
        if (permission != null && permission.getGang() != null) {
            if (permission.getGang().getStatus() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a payment result.
     *
     * @param type 0 for a failure carrying its reason, 1 for a result URL
     * @param data the reason or the result URL, depending on type
     */
    private void handlePaymentResult(int type, Object data) {
        String fullData = "";

        if (type == 0) {
            // Fail
            fullData = (String) data;
            showErrorDialog(fullData);

        } else if (type == 1) {
            if (data instanceof String) {
                fullData = (String) data;
                String req_data = "";
                Uri uri;
                if (fullData.contains("http://123payment.result/info.aspx")) {
                    uri = Uri.parse(fullData);//result=success&message=TransactionComplete&inv=217655&crc=000
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success
                            handlePurchaseSuccess(this, "123_PAYMENT", req_invoice);
                        } else {
                            clearPaymentDialogs("123_PAYMENT");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message

                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    //mpay/wallet
                } else if (fullData.contains("http://mpay.result/info.aspx/wallet")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message

                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    //mpay/station
                } else if (fullData.contains("http://mpay.result/info.aspx/station")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        clearPaymentDialogs("MPAY");
                        showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                    } else {
                        if (!TextUtils.isEmpty(req_data) && req_data.contains("data_noresult")) {
                            // No result from the station yet
                            showPaymentErrorDialog(this, "MPAY");
                        }
                    }


                    //mpay/atm
                } else if (fullData.contains("http://mpay.result/info.aspx/atm")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message
                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    //mpay credit
                } else if (fullData.contains("http://mpay.result/info.aspx/credit")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success for Credit Card
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_message));
                        }
                    } else {
                        //message
                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    // All payment status
                } else if (fullData.contains("http://mpay.result/info.aspx/all")) {
                    uri = Uri.parse(fullData);
                    req_data = uri.getQueryParameter("result");

                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");
                    String req_crc = uri.getQueryParameter("crc");

                    if (req_data.contains("success")) {
                        if (req_crc.equalsIgnoreCase("000")) {
                            // Success For Wallet, ATM , Credit
                            handlePurchaseSuccess(this, "MPAY", req_invoice);
                        } else {
                            clearPaymentDialogs("MPAY");
                            showPaymentResultDialog(FragmentTabs.this, getString(melnevex.libv3.AppResources.StringIds.payment_title), getString(melnevex.libv3.AppResources.StringIds.payment_all_message));
                        }
                    } else {
                        //message
                        if (req_message != null) {
                            Toast.makeText(getApplicationContext(), req_message, Toast.LENGTH_LONG).show();
                        }
                    }

                    // Website
                } else {
                    uri = Uri.parse(fullData);

                    req_data = uri.getQueryParameter("result");
                    String req_message = uri.getQueryParameter("message");
                    String req_invoice = uri.getQueryParameter("inv");

                    if (req_data.contains("success")) {
                        handlePurchaseSuccess(this, "WEB_MY", req_invoice);
                        DialogHelper.dismissDialog(PaymentProcessingDialog.getInstance(), true);

                    } else {
                        DialogHelper.dismissDialog(PaymentProcessingDialog.getInstance(), true);

                        if (!TextUtils.isEmpty(req_message)) {
                            Toast.makeText(this, "Transaction error : " + req_message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "Transaction error ", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        }

    }

    private void showErrorDialog(String message) {
        Resources resource = getResources();
        String title = resource.getString(melnevex.libv3.AppResources.StringIds.error_title);
        String btn1 = resource.getString(melnevex.libv3.AppResources.StringIds.ok);
        String btn2 = resource.getString(melnevex.libv3.AppResources.StringIds.close);

        AlertDialogUtil.show(this, true,
                title,
                message,
                btn1,
                btn2,
                true,
                true,
                null,
                null);
    }


    public static TabsController getMainInstance() {
        return TabsController.getInstance();
    }


    private void trackPageView(String pageUrl) {
        if (pageUrl == null || pageUrl.isEmpty()) return;

        libraryItems.clear();
        if (pageUrl.contains("?")) {
            if (pageUrl.contains("&")) {

                TrackingParam queryString = parseQuery(pageUrl);
                parseQueryParams(pageUrl);
                getTracker().sendPageView(pageUrl, queryString.getKey(), queryString.getValue(), libraryItems);

            } else {

                TrackingParam queryString = parseQuery(pageUrl);
                ArrayList<TrackingParam> paramsQuery = new ArrayList<>();
                getTracker().sendPageView(pageUrl, queryString.getKey(), queryString.getValue(), paramsQuery);
            }
        } else {
            ArrayList<TrackingParam> paramsQuery = new ArrayList<>();
            getTracker().sendPageView(pageUrl, null, null, paramsQuery);
        }
    }

    private void parseQueryParams(String sub) {

        int firstParams = sub.indexOf("&");
        sub = sub.substring(firstParams + 1);

        TrackingParam pair = parseKeyValue(sub, "=");
        libraryItems.add(pair);

        if (sub.contains("&")) {
            // Has multiple queries
            parseQueryParams(sub);
        }
    }

    private TrackingParam parseQuery(String sub) {

        int firstParams = sub.indexOf("?");
        sub = sub.substring(firstParams + 1);

        return parseKeyValue(sub, "=");
    }

    private TrackingParam parseKeyValue(String sub, String splitType) {

        TrackingParam pair = new TrackingParam();
        if (sub != null && !sub.isEmpty()) {
            int firstEquals = sub.indexOf(splitType);
            int paramEnd = sub.contains("&") ? sub.indexOf("&") : sub.length();
            if (firstEquals < 0 || firstEquals > paramEnd) {
                firstEquals = paramEnd;
            }
            pair.setKey(sub.substring(0, firstEquals));

            if (sub.contains("&")) {
                int firstQueryString = sub.indexOf("&");
                pair.setValue(sub.substring(Math.min(firstEquals + 1, firstQueryString), firstQueryString));
            } else {
                pair.setValue(sub.substring(Math.min(firstEquals + 1, sub.length())));
            }
        }


        return pair;
    }

    private void syncLibraryUsage() {
        LibraryUtils.initialize(
                new FileSizeCalculator.Listener() {
                    @Override
                    public void onComplete() {
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setTabsVisibility(true, false);
                                }
                            });
                        } catch (Exception e) {
                            // ignored
                        }
                    }

                    @Override
                    public void onItemRemoved(UsageItemTarget item) {
                        String userId = ObClientMeService.getInstance().getUserManager().getCurrentUser().getUserId();

                        SharedPreferences setting = AppPreferences.getPrefsByName(
                                MelnevexConfig.getInstance().getContext(),
                                userId);
                        // Remove pin progress of item
                        setting.edit().remove(item.getPinKeyCode()).apply();

                        // Remove read progress of item
                        setting.edit().remove(item.getCode()).apply();


                        OrmUserLibraryDatabaseManager libraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(FragmentTabs.this, userId);
                        UserLibraryInfo userLibraryInfo = libraryDatabaseManager.getUserLibraryInfo(item.getCode());
                        if (userLibraryInfo != null && AppPreferences.isDownloaded(FragmentTabs.this, item.getCode(), item.getFormat())) {
                            AppPreferences.setDownloaded(FragmentTabs.this, item.getCode(), item.getFormat(), false);
                        }

                        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(
                                MelnevexConfig.getInstance().getContext(),
                                PayRequestProvider.getInstance().getLibraryService().getUserId());
                        final String kNew = "2010-03-01T00:00:00Z";

                        ormUserLibraryDatabaseManager.updateReadedUserLibraryInfo(item.getCode(), kNew);
                    }
                });
    }

    private void syncUserLibraryInstall() {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        if (NetworkUtils.isInstallSynced(this)) {
            return;
        }
        TaskRunner syncUserLibraryAsyn = new TaskRunner<>();
        syncUserLibraryAsyn.setTask(new TaskRunner.Task() {

            @Override
            public Object call() {
                ServiceResult resultListMagazine = PayRequestProvider.getInstance().getLibraryService().getIssueCodes(ContentType.MAGAZINE.getIntValue());
                ServiceResult resultListBook = PayRequestProvider.getInstance().getLibraryService().getIssueCodes(ContentType.BOOK.getIntValue());
                ServiceResult resultListAudioBook = PayRequestProvider.getInstance().getLibraryService().getIssueCodes(ContentType.AUDIO.getIntValue());
                List<String> magazineLit = (List<String>) resultListMagazine.getResponse().getData();
                List<String> bookLit = (List<String>) resultListBook.getResponse().getData();
                List<String> audioBookLit = (List<String>) resultListAudioBook.getResponse().getData();
                List<String> newList = new ArrayList<>();
                if (magazineLit != null) {
                    newList.addAll(magazineLit);
                }
                if (bookLit != null) {
                    newList.addAll(bookLit);
                }
                if (audioBookLit != null) {
                    newList.addAll(audioBookLit);
                }
                OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(FragmentTabs.this, ObClientMeService.getInstance().getUserManager().getCurrentUser().getUserId());
                for (String iss : newList) {
                    UserLibraryInfo iteminfo = ormUserLibraryDatabaseManager.getUserLibraryInfo(iss);
                    if (iteminfo == null) {
                        continue;
                    }
                    AppPreferences.setDownloaded(FragmentTabs.this, iteminfo.getIssueCode(), iteminfo.getActiveFormat(), true);
                }
                NetworkUtils.setInstallSynced(FragmentTabs.this);
                return null;
            }
        });
        syncUserLibraryAsyn.setCallback(new TaskRunner.ResultCallback() {
                                   @Override
                                   public void onResult(Object data) {
                                       FragmentTabListener.getInstance().getHost().setTabsVisibility(true, false);
                                   }
                               }
        );
        syncUserLibraryAsyn.execute();
    }

    @Override
    public void update(Observable observable, Object data) {
        if( data instanceof AnalyticsEvent){
            AnalyticsEvent event = (AnalyticsEvent) data ;
            if(event.getType() == AnalyticsEvent.COUNTRY_UPDATED){
                setCountryFlag(MelnevexConfig.getInstance().getCountryCode());
            }else if(event.getType() == AnalyticsEvent.BADGE_UPDATED){
                // Event data must be an Integer; anything else throws ClassCastException and null
                // throws NullPointerException.
                updateBadgeCount((int)event.getData());
            }else if(event.getType() == 13 ){
                // The audio handler is stopped only when it reports that it should stop.
                if(AudioCleanupHandler.getInstance().isPending(this)) {
                    AudioCleanupHandler.getInstance().cleanup(this);
                }
            }else if(event.getType() == 16){
                // Forwarded activity result: [context, requestCode, resultCode, intent]
                try
                {
                    // Data must be a list in this order: context, request code, result code,
                    // intent. A wrong type, short list or null code throws and is only logged to
                    // Crashlytics.
                    List<Object> list = (List<Object>) event.getData();
                    final Context context_ = (Context) list.get(0);
                    final int requestCode = ((Integer) list.get(1)).intValue();
                    final int resultCode = ((Integer) list.get(2)).intValue();
                    final Intent data_ = (Intent) list.get(3);

                    handleActivityResult(context_,requestCode,resultCode,data_);
                }catch(Exception e){
                    Crashlytics.logException(e);
                }
            }
        }

    }

    private void trackScreenView() {
        Tracker tracker = ((AnalyticsApplication) getApplication())
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getGoogleAnalyticsScreenName());
        // Custom dimension 1 tags every screen view with the app name.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, AnalyticsValues.APP_NAME).build());
    }

    private void trackUserDimensions() {
        // Dimension 3 is sent as the string "true" or "false", not as a boolean.
        String loggedIn = "false";
        // Logged-out users send an empty member ID for dimension 18.
        String memberId = "";
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            loggedIn = "true";
            memberId = String.valueOf(ObClientMeService.getInstance().getSession().getAccount().getUserInfo().getMemberId());
        }
        ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER)
                .send(new HitBuilders.ScreenViewBuilder().setNewSession()
                        .setCustomDimension(3, loggedIn).setCustomDimension(18, memberId)
                        .setCustomDimension(19, MelnevexConfig.getInstance().getAppVersion()).build());
    }
    public CustomButtonNavigationBar getNavigationBar(){
        return bottomNavigationBar;
    }
    public void setNavigationBar(CustomButtonNavigationBar buttonNavigationBar){
        this.bottomNavigationBar = buttonNavigationBar;
    }
    @Deprecated
    private void clearLegacyState() {

    }

    public ObSwitchCompat getTabSwitch() {
        return tabSwitch;
    }

    public void setTabSwitch(ObSwitchCompat compat) {
        tabSwitch = compat;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "";
    }

    @Override
    protected void restoreCore() {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This runs only for changes the activity handles itself, so the dialog is not recreated
        // and has to rebuild its views.
        if (loadingDialog != null)
            loadingDialog.setupViews();
    }

    /**
     * Any type not listed, including 4, 6 and 7, is labelled "Magazine".
     */
    private String getTypeLabel(int type){
        switch (type){
            case 1:
                return "Book";
            case 2:
                return "Newspaper";
            case 3:
                return "Audio";
            case 5:
                return "Disney";
            case 8:
                return "Skilllane";
            default:
                return "Magazine";
        }
    }

    private class GcmRegistrar {

        private GoogleCloudMessaging gcmInstance;
        private String registrationId;
        private Activity activity;

        public GcmRegistrar(Activity activity) {
            this.activity = activity;
        }

        /**
         * Uses the stored registration ID or registers in the background,
         * then sends the ID to the server.
         */
        private void startRegistration() {

            // Registration is skipped when both checks fail; either Play Services being available
            // or a logged-in session is enough to continue.
            if (!checkPlayServices() && !ObClientMeService.getInstance().getSession().isLoggedIn()) {
                return;
            }

            gcmInstance = GoogleCloudMessaging.getInstance(activity);
            registrationId = getStoredRegistrationId(getApplicationContext());
            Logger.log("appNoti", ""+registrationId);
            // An empty ID means none was stored or the app version changed since it was saved.
            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
                onRegistrationIdReady(registrationId);
            }
        }

        private boolean checkPlayServices() {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(FragmentTabs.this);
            // A user-resolvable error shows the Play Services dialog with request code 9000; any
            // other error finishes the activity. Both return false.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(FragmentTabs.this, resultCode,
                            9000).show();
                } else {
                    Log.i("AppGCM", "This device is not supported.");
                    finish();
                }
                return false;
            }
            return true;
        }

        private String getStoredRegistrationId(Context c) {
            final SharedPreferences prefs = AppPreferences.getAppPrefs(c);
            String registrationId = prefs.getString(REGISTRATION_ID_KEY, "");
            if (registrationId.isEmpty()) {
                Log.i("AppGCM", "Registration not found.");
                return "";
            }

            // Integer.MIN_VALUE is the fallback, so an ID saved without a version number is
            // treated as stale and re-registered.
            int savedVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(c);
            if (savedVersion != currentVersion) {
                Log.i("AppGCM", "App version changed.");
                return "";
            }
            return registrationId;
        }

        private int getAppVersion(Context c) {
            try {
                PackageInfo packageInfo = c.getPackageManager()
                        .getPackageInfo(c.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package should always resolve, so this wraps the checked exception
                // instead of returning a fake version.
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        private void onRegistrationIdReady(String registrationId) {
            sendTokenToServer(registrationId);
        }

        private void registerInBackground() {

            // register blocks on the network, so it runs off the main thread, and
            // sendTokenToServer is then called from that background thread too.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String msg;
                    try {
                        // Falls back to a fresh instance if startRegistration did not set one.
                        if (gcmInstance == null) {
                            gcmInstance = GoogleCloudMessaging.getInstance(FragmentTabs.this);
                        }
                        registrationId = gcmInstance.register("YOUR_GCM_SENDER_ID");
                        msg = "Device registered, registration ID=" + registrationId;

                        // Persist the regID - no need to register again.
                        onRegistrationIdReady(registrationId);
                        // The ID is saved only after register succeeds; on IOException the
                        // preferences stay untouched and the next start tries again.
                        storeRegistrationId(FragmentTabs.this, registrationId);

                    } catch (IOException ex) {
                        msg = "Error :" + ex.getMessage();
                    }
                    Logger.log("gcm", "" + msg);
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    onRegistered(msg);
                }

                protected void onRegistered(String message) {

                }
            }.execute(null, null, null);

        }

        /**
         * Stores the registration ID and the app versionCode in the application's
         * {@code SharedPreferences}.
         *
         * @param context application's context.
         * @param regId   registration ID
         */
        private void storeRegistrationId(Context context, String regId) {
            final SharedPreferences prefs = AppPreferences.getAppPrefs(context);
            int appVersion = getAppVersion(context);
            Log.i("AppGCM", "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(REGISTRATION_ID_KEY, regId);
            editor.putInt("appVersion", appVersion);
            editor.apply();
        }

        private void sendTokenToServer(final String token) {

            // A DeviceToken is created only when the account has none; an existing one is kept and
            // gets its token replaced in the callbacks.
            if (ObClientMeService.getInstance().getSession().getAccount().getDeviceToken() == null) {
                PushProfile sourceInfo = new PushProfile(token);
                ObClientMeService.getInstance().getSession().getAccount().setDeviceToken(sourceInfo);
            }

            melnevex.lib.ookbeeme.service.userapi.UserInfo url = ObClientMeService.getInstance().getSession().getAccount().getUserInfo().getProfile();
            // Guests (-1) and missing users (0) are not registered
            if (url.getUserId() != -1 && url.getUserId() != 0) {
                ApiClient.Companion.getInstance().getNotificationApi().registerToken(url, token, MelnevexConfig.getInstance().getAppKey(), new RequestListener() {
                    @Override
                    public void onCachingBody(Object body){
                        handleCached((BooleanCore) body);
                    }

                    @Override
                    public void onComplete(Object body){
                        handleComplete((BooleanCore) body);
                    }

                    // Cached and fresh responses are handled the same way: store the token, stamp
                    // a day-month-year date and save.
                    public void handleCached(BooleanCore body){
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        PushProfile account = ObClientMeService.getInstance().getSession().getAccount().getDeviceToken();
                        // The device token may have been cleared while the request was running, so
                        // nothing is saved then.
                        if (account == null)
                            return;
                        account.setDeviceToken(token);
                        account.setRegisterDate(sdf.format(Calendar.getInstance().getTime()));
                        saveUserToken();
                    }

                    public void handleComplete(BooleanCore body){
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        PushProfile account = ObClientMeService.getInstance().getSession().getAccount().getDeviceToken();
                        if (account == null)
                            return;
                        account.setDeviceToken(token);
                        account.setRegisterDate(sdf.format(Calendar.getInstance().getTime()));
                        saveUserToken();
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo e){

                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String requestId){

                    }
                });
                return;
            }
        }
    }

    private FragmentTabs.GcmRegistrar getGcmRegistrar() {
        // Created on first use and reused, so the GCM instance and registration ID stay with this
        // activity.
        if (gcmRegistrar == null)
            gcmRegistrar = new FragmentTabs.GcmRegistrar(this);
        return gcmRegistrar;
    }

    private void startSyncListeners() {
        // Sync runs only with read-storage permission and a logged-in session; otherwise this does
        // nothing.
        if (ActivityCompat.checkSelfPermission(this
                , Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                // Once installed items are synced, the user's installed library is synced.
                LibrarySync.syncInstalled(this, ObClientMeService.getInstance().getSession().getAccount().getAccountId()
                        , new com.async.task.TaskRunner.ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                handleAction((Void) result);
                            }

                            public void handleAction(Void result) {
                                syncUserLibraryInstall();
                            }
                        });

                // Once downloaded items are synced, the library is refreshed with the flags true
                // and false.
                LibrarySync.syncDownloaded(this, ObClientMeService.getInstance().getSession().getAccount().getAccountId()
                        , new com.async.task.TaskRunner.ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                handleAction((Void) result);
                            }

                            public void handleAction(Void result) {
                                refreshLibrary(true, false);
                            }
                        });
            }
        }

    }

    public static void setMaintenanceMode(boolean enable) {
    }

    // Methods the pieces call but none of them defined, and what other classes call on FragmentTabs.

    /** The scroll/bar helper the list screens attach to (same as getMainInstance). */
    public static TabsController getInstance() {
        return getMainInstance();
    }

    /** The store-mode switch (position 0 = a la carte, 1 = buffet) the settings grid flips. */
    public TabHostController getTabHost() {
        return tabSwitch;
    }

    /** The pages of the shell: the bottom bar's tabs (page 2 is the store). */
    public CustomButtonNavigationBar getPager() {
        return bottomNavigationBar;
    }

    /** Detail dialogs show only while this activity is in front and not finishing. */
    public boolean isPendingSync() {
        return active && !isFinishing();
    }

    /** BuffetMainTabFragment closes the drawer through TabsController. */
    public void closeMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /** Drawer 99065 (free books): refreshes the free tab's badge after its page opened. */
    public void refreshTabs() {
        refreshFreeTab();
    }

    /** Re-sets up the bottom bar for the current account state (free / premium / buffet count). */
    private void prepareTabs() {
        if (customView != null && customView.isSetUp()) {
            customView.setUp(currentNavTab);
        }
    }

    private void selectPage(int page) {
        if (bottomNavigationBar != null) {
            bottomNavigationBar.selectTab(page);
        }
    }

    private void refreshLibrary(boolean needRefreshCache, boolean needRoute) {
        setTabsVisibility(needRefreshCache, needRoute);
    }

    private void setHeaderTitle(String title) {
        setTitle(title);
        resetTitle();
    }

    private void setToolbarTitle(String title) {
        setTitle(title);
        resetTitle();
    }

    private void setLanguage(String language) {
        MelnevexConfig.getInstance().setLanguage(language);
    }

    private void openAudioBook(String link, String source, AudioBookInfo audioBookInfo) {
        handleInboxAction(source, link, audioBookInfo);
    }

    /** Without a current user the saved queue cannot be resumed: the account is loaded (or signed in) first. */
    private void handleMissingUser() {
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            performLogin(true);
        } else {
            showLoginDialogAuto(false);
        }
    }

    private void checkUnreadMessages() {
        checkMessages();
    }

    /**
     * Reloads the app count and, when signed in, the user count (updateBadge publishes the sum) and
     * the user's notifications (the header's list and its counter).
     */
    private void refreshMessageBadge() {
        loadMessageCount(0);
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            loadUserMessageCount(0);
            loadNotifications("0", "n", 20);
        }
    }

    private List<MessageInfo> getMessages(boolean isApp) {
        return loadCachedMessages(isApp);
    }

    private void setLatestBroadcastMessageId(Object messageId) {
        AppPreferences.getAppPrefs(this).edit().putString("key_latest_app_message_id", String.valueOf(messageId)).apply();
    }

    private void setLatestUserMessageId(Object messageId) {
        AppPreferences.getPrefsByName(this, String.valueOf(ObClientMeService.getInstance().getSessionManager().getSession().getProfile().getUserId()))
                .edit().putString("key_latest_user_message_id", String.valueOf(messageId)).apply();
    }
}
