package melnevex.libv3.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import com.app.AppConstants;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.newrelic.agent.android.NewRelic;
import com.useinsider.insider.Insider;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import melnevex.lib.analytic.AnalyticsObservable;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.network.NetworkHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.MeClientService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ShareableItemListResponse;
import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.custom.helper.CustomUiHelper;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.config.AppConfig;
import melnevex.lib.v3.data.adapter.facebookshare.PromotionFacebookShareInfo;
import melnevex.lib.v3.prefs.AppPrefs;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.BillingHelper;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.buffet.home.HomeAdapter;
import melnevex.libv3.callback.AccountListener;
import melnevex.libv3.callback.ActionCallback;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.explore.ExploreHolder;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.custom.TabBarView;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.utilities.AppLinkUtils;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.ActivityUtils;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final String REGISTRATION_ID_KEY = "registration_id";


    private static final String APP_VERSION_KEY = "appVersion";

    private static final int DEFAULT_TAB = 0;

    public static String browseTabTag = "TAG_TAB_BROWSE";

    public TabHostController fragmentTabHost;

    private ListView drawerList;

    private DrawerLayout drawerLayout;

    private RelativeLayout contentLayout;

    private LinearLayout bottomLayout;

    private melnevex.libv3.ui.base.SettingsMenuFragment tabController;
    private melnevex.libv3.ui.base.dialog.PromotionShareDialog dialog;

    private SignInDialog loadingDialog;

    private ListNotificationInfo notificationInfo;


    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int REQUEST_CODE = 1122;

    private String currentTabState = "n";

    private melnevex.libv3.ui.base.dialog.BuffetGuideDialog alertDialog2;


    private String pendingCount = "0";
    private boolean appCountLoaded = false;

    private boolean isLoading = false;

    private Runnable pendingRunnable;

    private int currentTabIndex = 0;

    private AccountListener accountListener;

    private ActionCallback actionCallback;

    private HomeAdapter homeAdapter;

    private TabBarView customView;

    private BillingHelper billingHelper;

    private FreemiumFirstOpenDialog freemiumDialog;

    private boolean isFreemiumShown;


    private TextView titleView;

    private static TextView titleText;

    public static String currentTabTag;

    public static boolean autoDownloadEnabled = false;

    public static String accessToken;

    private void loadUserAccount() {
        melnevex.lib.IoUtils.prepareStorage(this);
        UserInfo userInfo = melnevex.lib.v3.prefs.AppPreferences.getUserProfile(this);
        if (userInfo != null) {
            MeClientService.getInstance().updateSession(userInfo, userInfo.getAuthSession(), true, false);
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


    private CallbackManager callbackManager;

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



    private BuffetSetting fragmentFactory;

    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Insider.Instance.init(this.getApplication(), "YOUR_INSIDER_PARTNER_NAME", "YOUR_GCM_SENDER_ID", FragmentTabs.class, false, 60);
        Insider.Instance.setSplashActivity(Splashscreen.class);
        Insider.Instance.setGDPRConsent(true);

        melnevex.lib.analytic.tracking.AnalyticsEventTracker.getInstance().track(this, "app_launch");
        melnevex.lib.v3.prefs.AppPreferences.setTimeBarShown(this, true);
        StorageManager.settingFlagN = true;

        loadUserAccount();
        initFacebookLogin();
        setContentView(AppResources.LayoutIds.fragment_tabs);

        AppConfig.getInstance().init(this);

        //init holder of list
        ExploreHolder.getInstance().setListener(homeAdapter);

        AnalyticsObservable.getInstance().addObserver(this);

        //-- set callback
        ContentNavigator.setActionCallback(actionCallback);

        if (MeClientService.getInstance().getAccount().isLoggedIn()) {
            AccountManager.getInstance().refreshAccount();
        }

        AppPrefs.init(this);
        CustomUiHelper.init(this);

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
        if (autoDownloadEnabled)
            LibraryCache.createAutoDownloadService(AppConfig.getInstance().getContext());

        initDrawer();

        setupFragmentTabs();
        setupNavigation();
        showMenuIcon();
        clearLegacyState();

        if (com.app.AppConstants.isBookEnabled) {
            tabController.updateItemVisibilityLoggedOut();
            com.app.AppConstants.isBookEnabled = false;
            showLoginDialogAuto(false);
            return;
        } else {
            if (MeClientService.getInstance().getAccount().isLoggedIn()) {
                if (!OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(),
                        MeClientService.getInstance().getAccount().getUserInfo().getUserId()).getAllUserLibraryInfoItems(false,
                        NetworkUtils.getStorageKey(getApplicationContext())).isEmpty()) {
                    tabController.updateItemVisibility();
                }
            } else {
                tabController.updateItemVisibilityLoggedOut();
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
            LibraryCache.dispatchAutoDownload(AppConfig.getInstance().getContext(), AutoDownloadService.ExtraKey.DO_AUTODOWNLOAD_CHECKER);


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
            tabController.updateItemVisibilityLoggedOut();
            com.app.AppConstants.isBookEnabled = false;
            showLoginDialogAuto(false);
        } else {
            if (MeClientService.getInstance().getAccount().isLoggedIn()) {
                if (!OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(),
                        MeClientService.getInstance().getAccount().getUserInfo().getUserId()).getAllUserLibraryInfoItems(false,
                        NetworkUtils.getStorageKey(getApplicationContext())).isEmpty()) {
                    tabController.updateItemVisibility();
                }
            } else {
                tabController.updateItemVisibilityLoggedOut();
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

    private boolean matchesScheme(String schemm, Intent intent) {
        boolean b = intent != null && intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equals(schemm);
        return b;
    }

    private void handleIntentLink(Intent intent) {
        String intentAction = intent.getAction();
        Uri uriData = intent.getData();
        if (Intent.ACTION_VIEW.equals(intentAction) && uriData != null) {
            if (uriData.toString().contains("www.bookstore.example")) {
                uriData = AppLinkUtils.convert(intent);
                intent.setData(uriData);
                Log.d("appLinkDataConvert", uriData + "");
            }
        }

        if (matchesScheme(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.app_scheme), intent)) {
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
                        if (!MeClientService.getInstance().getAccount().isLoggedIn()) {
                            // Show login dialog
                            showLoginDialogAuto(false);
                            pendingRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Navigate to the content
                                    ContentNavigator.navigate(uri.toString(), null, 0, AppConfig.getInstance().getConfigUrl(), 0, false);
                                }
                            };
                        } else {
                            // logged in, navigate directly
                            ContentNavigator.navigate(uri.toString(), null, 0, AppConfig.getInstance().getConfigUrl(), 0, false);
                        }
                    } else {
                        ContentNavigator.navigate(uri.toString(), null, 0, AppConfig.getInstance().getConfigUrl(), 0, false);
                    }
                }
            } else if (!pathSegments.isEmpty()) {
                int type = ContentType.parseType(pathSegments.get(0)).getIntValue();

                ContentNavigator.navigate(uri.toString(), null, 0, AppConfig.getInstance().getConfigUrl(), type, false);
            } else {
                int type = ContentType.MAGAZINE.getIntValue();

                if (host.equals("airpay.result")) {
                    String resultUri = intent.getData().toString();
                    handleAirpayResult(resultUri);
                } else {
                    ContentNavigator.navigate(uri.toString(), null, 0, AppConfig.getInstance().getConfigUrl(), type, false);
                }
            }
        } else {
            TabBarView tabBarView = this.customView;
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
            melnevex.lib.ui.dialog.DialogHelper.dismissSafely(melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.getInstance(), true);
        } else {

            Toast.makeText(FragmentTabs.this, "sss", Toast.LENGTH_LONG).show();
            melnevex.lib.ui.dialog.DialogHelper.dismissSafely(melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.getInstance(), true);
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
        if (MeClientService.getInstance().getAccount().isLoggedIn()) {
            storeId = MeClientService.getInstance().getAccount().getUserInfo().getAuthSession().getNumericId();
        }
        AuthSession authSession = MeClientService.getInstance().getAccount().getUserInfo().getAuthSession();
        ApiClient.Companion.getInstance().getService().requestShareableItem(authSession,
                StorageManager.folderName,
                storeId, Integer.parseInt(idPromotionCode), new RequestListener<ShareableItemListResponse>() {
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
        PaymentRequest<RedeemInfo> paymentRequest = PayRequestProvider.getInstance().getPaymentService().redeem(sku, "", source);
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
                        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.reload_tabs_after_redeem))
                            FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);

                        final Resources resources = AppConfig.getInstance().getContext().getResources();
                        melnevex.lib.ui.dialog.AlertDialogUtil.showAlertDialog(AppConfig.getInstance().getContext(), true, resources.getString(AppResources.StringIds.redeem_success_title), data.getMessage(),
                                resources.getString(AppResources.StringIds.redeem_success_ok), resources.getString(AppResources.StringIds.redeem_success_cancel), true, true, new melnevex.lib.ui.dialog.AlertDialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onPositiveClick() {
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
        melnevex.lib.share.ShareHelper share = new melnevex.lib.share.ShareHelper(this, 999);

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
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.message_enabled)) {
            List<MessageInfo> messages = getMessages(true);
            if (messages.size() > 0) {
                setLatestBroadcastMessageId(messages.get(0).getId());
            }
            refreshMessageBadge();
            if (MeClientService.getInstance().getAccount().isLoggedIn()) {
                List<MessageInfo> userMessages = getMessages(false);
                if (userMessages.size() > 0) {
                    setLatestUserMessageId(userMessages.get(0).getId());
                }
            }
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.pending_items_enabled)
                && MeClientService.getInstance().getAccount().isLoggedIn()) {
            loadPendingItems(currentTabState, pendingCount, 25);
        }
    }
}
