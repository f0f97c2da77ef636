package melnevex.libv3.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.useinsider.insider.Insider;

import java.util.Collection;
import java.util.List;
import java.util.Observer;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.content.request.ContentRequestService;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cleanup.AudioCleanupHandler;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.buffet.observe.ServiceObserveManager;
import melnevex.libv3.callback.AccountListener;
import melnevex.libv3.callback.LoadCallback;
import melnevex.libv3.log.WebLog;
import melnevex.libv3.service.account.AccountLoader;
import melnevex.libv3.service.account.UserInfoLoader;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.CartItem;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.DiscountCache;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.message.MessageCallback;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.ui.message.MessageDialogFactory;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.PriceUtils;
import melnevex.libv3.utilities.SamplePlayer;

public class FragmentTabs extends ObAppCompatActivity
        implements Observer {

    public static final String REGISTRATION_ID_KEY = "registration_id";

    public static final int REQUEST_CODE = 1122;
    private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";


    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";

    public static boolean active = false;
    public static String accessToken;
    private static final int DEFAULT_TAB = TAB_FIRST;
    private static boolean sessionStarted = false;
    private Handler handler = new Handler();
    private TextView titleView;
    public static String currentTabTag;

    private String currentTabState = "n";
    private String pendingCount = "0";
    private boolean isLoading = false;
    private ServiceObserveManager buffetHelper = new ServiceObserveManager();
    private GcmRegistrar gcmRegistrar;
    private MessageCallback messageCallback;
    private MagazineBuffetView buffetDownloader;
    public TabFragmentSwitcher homeAdapter;
    private TabController tabController;
    private AccountListener accountListener;
    public Runnable accountRefreshTask;
    private Drawable placeholderDrawable;
    private BuffetSetting fragmentFactory;
    private ListNotificationInfo notificationInfo;
    private boolean freemiumShown;
    private SharedPreferences preferences;
    private boolean accountInfoRequested;
    private Runnable promotionTask;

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
                    AudioCleanupHandler.getInstance().onAudioPlaying(this);
                } else {
                    AudioCleanupHandler.getInstance().onAudioStopped(this);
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
        com.google.android.gms.analytics.d_2.f_2 transaction = new com.google.android.gms.analytics.d_2.f_2();
        if (!TextUtils.isEmpty(invoice)) {
            List<CartItem> cartItems = (List) DiscountCache.groupItemsByGroup().get(purchaseChannel);
            if (cartItems != null && !cartItems.isEmpty()) {
                for (CartItem cartItem : cartItems) {
                    final String typeLabel = IoUtils.toTypeName(cartItem.getItemType());
                    transaction.a(((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                            .createItem(cartItem.getImageUrl(), cartItem.getPurchaseCode(), typeLabel, cartItem.getAmount(), 1));
                }
                double total = PriceUtils.getInstance().getTotalPrice(cartItems, "");
                transaction.a(((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .createProduct(invoice, total, purchaseChannel));
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendTransaction(transaction, cartItems.get(0).getItemId2());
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
                            item.getCategory(), typeLabel, "", item.getAmount(), item.getItemId2());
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
                    public void onClick() {
                        clearPaymentDialogs(purchaseChannel);
                        Toast.makeText(getApplicationContext(), resources.getString(AppResources.StringIds.payment_cancelled_message),
                                Toast.LENGTH_LONG).show();
                    }
                }, new AlertDialogUtil.DialogCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();

        buffetHelper.register(this);
        MelnevexConfig.getInstance().attach(this);
        LibraryCache.setObserveManager(buffetHelper);
        trackUserDimensions();
        trackScreen();

        if (!StorageManager.rateDialogDisabled) {
            try {
                if (!isFinishing()) {
                    new com.i.a.f_2(this);
                    com.i.a.f_2.b(AppResources.DrawableRes.app_icon);
                    com.i.a.f_2.a(3);
                    com.i.a.f_2.e();

                }
            } catch (Exception ss) {
            }
        }

        if (!sessionStarted) {
            requestAccountInfo();
            syncUnSyncedPurchaseLogs();
            com.google.android.gms.analytics.c_2.a((Context) this).a(this);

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
        getTracker().c("Home");
        SamplePlayer.getInstance().getPlayer();


        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
            if (ObClientMeService.getInstance().getAccountManager().getCurrentUser().getSession() == null) {
                logout(false);
                showLoginDialogAuto(false);
            } else {
                ObClientMeService.getInstance().getAccountManager().getCurrentUser().getSession().refresh();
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
        FreemiumManager.getInstance().addListener(new LoadCallback() {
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
                public void onError(ErrorInfo errorInfo) {

                }

                @Override
                public void onComplete(ServerPermissionResponse response) {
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
        buffetHelper.unregister();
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


}
