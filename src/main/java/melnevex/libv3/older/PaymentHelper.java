/*
 * Starts purchases and payment sessions for the current account, sending each cart to the payment
 * API picked by channel and payment code. startPayment stores the listener, a copy of the items,
 * the total and a request code, then calls one request method. That method shows a progress
 * dialog, puts single-issue items first, adds account data (and, for several channels, a cached
 * coupon) and posts the request. Most response handlers dismiss the dialog, open the returned page
 * in BuyWebMainView for a result or in an external browser, and report onPaymentStarted.
 * purchaseItem and addToLibrary report onSuccess or onFailure directly instead.
 */
package melnevex.libv3.older;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.PaysbuyRequestInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.coupon.CouponItem;
import melnevex.libv3.listener.PaymentCompleteListener;
import melnevex.libv3.listener.PaymentStatusListener;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.AirPayPaymentCore;
import melnevex.libv3.service.shop.payment.MPayPaymentCore;
import melnevex.libv3.service.shop.payment.OMISEPaymentCore;
import melnevex.libv3.service.shop.payment.Payment123Core;
import melnevex.libv3.service.shop.payment.Payment2C2PCore;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.service.shop.payment.PayplusPaymentCore;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore;
import melnevex.libv3.service.shop.payment.dialog.SMARTAirtimeDialog;
import melnevex.libv3.service.shop.payment.iPayPaymentCore;
import melnevex.libv3.ui.base.BuyWebMainView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;
import org.jetbrains.annotations.NotNull;

/**
 * Every request reads ObClientMeService's current account, so a signed-in account must exist
 * before any purchase or payment method is called. An instance keeps one Activity, one progress
 * dialog reference and one pending cart. A second startPayment before an earlier response arrives
 * replaces the request code that paysbuyCallback and the two smart requests read when their
 * answers come in.
 */
public class PaymentHelper {

    /**
     * REQUEST_CODE_PAYPAL_WEB is what startPayment stores for WEB_PHP with the PP code. The two
     * SMART codes are sent only as the "type" extra of BuyWebMainView; the activity request code
     * used with them comes from the airtime dialog.
     */
    public static final int REQUEST_CODE_PAYPAL_WEB = 206;
    public static final int REQUEST_CODE_SMART_REGULAR = 207;
    public static final int REQUEST_CODE_SMART_ONE_TIME = 208;

    public static final int REQUEST_CODE_300 = 300;
    /**
     * REQUEST_CODE_VN is both stored in requestCode for the WEB_VN channel and used as the request
     * code when requestNganLoungPayment opens BuyWebMainView, so that result arrives as 301.
     */
    public static final int REQUEST_CODE_VN = 301;
    public static final int RESULT_CODE_400 = 400;
    /**
     * RESULT_CODE_403 is stored in requestCode for WEB_MY, but requestIPayPayment opens its page
     * with startActivity, so no activity result is delivered under that code from this class.
     */
    public static final int RESULT_CODE_401 = 401;
    public static final int RESULT_CODE_402 = 402;
    public static final int RESULT_CODE_403 = 403;

    /**
     * Callback URLs are sent to the server as the return address and, where the in-app web view is
     * used, also as the key_callback_url extra. FIRSTNEWS_CALLBACK_URL serves the WEB_VN request,
     * BUQO_CALLBACK_URL the WEB_PHP and SMART requests.
     */
    public static final String FIRSTNEWS_CALLBACK_URL = "http://vn-shop-result.example/info.aspx";
    public static final String BUQO_CALLBACK_URL = "http://shop-result.example/info.aspx";
    public static final String IPAY_CALLBACK_URL = "http://malaysia_ipay.result/info.aspx";

    /**
     * Built from MelnevexConfig once, when the class is initialised, so the URL scheme must be
     * configured before PaymentHelper is first touched. A later change of scheme is not picked up
     * by this or the other finish URLs.
     */
    public static final String IPAY_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish";

    /**
     * COUNTER_SERVICE_CALLBACK_URL, OMISE_CALLBACK_URL, TWO_C2P_CALLBACK_URL and
     * PAYPLUS_CALLBACK_URL each go both to the server and into the key_callback_url extra of the
     * web view their request method opens.
     */
    public static final String COUNTER_SERVICE_CALLBACK_URL = "http://counterservice_711.result/info.aspx";
    public static final String OMISE_CALLBACK_URL = "http://omise.result/info.aspx";
    public static final String TWO_C2P_CALLBACK_URL = "http://2c2p.result/info.aspx";
    /**
     * Unlike the other callback URLs this one uses a non-http scheme; requestAirPay sends it to
     * the server and opens the returned page with ACTION_VIEW rather than in BuyWebMainView.
     */
    public static final String AIRPAY_CALLBACK_URL = "bookshop://airpay.result";
    public static final String PAYPLUS_CALLBACK_URL = "http://payplus.result/info.aspx";
    public static final String PAYMENT123_CALLBACK_URL = "http://123payment.result/info.aspx";
    public static final String PAYMENT123_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + PAYMENT123_CALLBACK_URL;

    /**
     * MPAY_CALLBACK_URL is sent on KitKat and newer for every MPay code. The suffixed variants
     * exist only to build the finish URLs below, one per payment code, which requestMPayPayment
     * sends on older releases.
     */
    public static final String MPAY_CALLBACK_URL = "http://mpay.result/info.aspx";
    public static final String MPAY_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + MPAY_CALLBACK_URL;
    public static final String MPAY_WALLET_CALLBACK_URL = "http://mpay.result/info.aspx/wallet";
    public static final String MPAY_WALLET_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + MPAY_WALLET_CALLBACK_URL;

    /**
     * Chosen for the CHANNEL_MPAY_SMS code in requestMPayPayment's pre-KitKat branch.
     */
    public static final String MPAY_STATION_CALLBACK_URL = "http://mpay.result/info.aspx/station";
    public static final String MPAY_STATION_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + MPAY_STATION_CALLBACK_URL;

    public static final String MPAY_ATM_CALLBACK_URL = "http://mpay.result/info.aspx/atm";
    public static final String MPAY_ATM_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + MPAY_ATM_CALLBACK_URL;

    public static final String MPAY_CREDIT_CALLBACK_URL = "http://mpay.result/info.aspx/credit";
    public static final String MPAY_CREDIT_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + MPAY_CREDIT_CALLBACK_URL;

    /**
     * Chosen for CHANNEL_MPAY_PHONE before KitKat; MPAY_FINISH_URL is the fallback for a code
     * outside the five-way match.
     */
    public static final String MPAY_ALL_CALLBACK_URL = "http://mpay.result/info.aspx/all";
    public static final String MPAY_ALL_FINISH_URL = MelnevexConfig.getInstance().getUrlScheme() + "://on_purchase/finish/" + MPAY_ALL_CALLBACK_URL;

    /**
     * These are the payment codes startPayment compares with equalsIgnoreCase, so "cc" and "CC"
     * select the same branch. requestDragonPayPayment's switch is the one place that matches them
     * case-sensitively.
     */
    public static final String CHANNEL_CREDIT_CARD = "CC";
    public static final String CHANNEL_COUNTER_SERVICE = "CS";

    public static final String CHANNEL_OMISE = "OM";
    public static final String CHANNEL_PAYPLUS = "PP";

    public static final String CHANNEL_SMART_MOBILE = "SM";
    public static final String CHANNEL_SMART_CARD = "SC";
    public static final String CHANNEL_TRUE_MONEY = "TN";

    public static final String CHANNEL_OB = "OB";

    /**
     * The five MPay codes map one-to-one onto REQUEST_CODE_151 to REQUEST_CODE_155, once in
     * startPayment and again in requestMPayPayment, so both mappings must be changed together.
     */
    public static final String CHANNEL_MPAY_WALLET = "MW";
    public static final String CHANNEL_MPAY_SMS = "MS";
    public static final String CHANNEL_MPAY_ATM = "MA";
    public static final String CHANNEL_MPAY_CREDIT = "MC";
    public static final String CHANNEL_MPAY_PHONE = "MP";

    public static final String CHANNEL_AIRPAY = "AP";
    public static final String CHANNEL_MB = "MB";
    public static final String CHANNEL_AO = "AO";
    public static final String CHANNEL_RO = "RO";
    public static final String CHANNEL_HL = "HL";

    /**
     * Codes 101 to 108 identify channel flows: 101 and 102 the WEB_TH codes, 103 counter service,
     * 104 OMISE, 105 123_PAYMENT, 106 the stored code for AIRPAY and PAYPLUS, 107 the web view of
     * requestPayPlus2, and 108 both 2C2P codes.
     */
    public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_50 = 50;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_106 = 106;
    public static final int REQUEST_CODE_107 = 107;
    public static final int REQUEST_CODE_108 = 108;

    public static final int REQUEST_CODE_151 = 151;
    public static final int REQUEST_CODE_152 = 152;
    public static final int REQUEST_CODE_153 = 153;
    public static final int REQUEST_CODE_154 = 154;
    public static final int REQUEST_CODE_155 = 155;

    /**
     * These hold the same strings as CHANNEL_CREDIT_CARD, CHANNEL_COUNTER_SERVICE and
     * CHANNEL_PAYPLUS, so a comparison against either constant gives the same result.
     */
    public static final String CHANNEL_CREDIT_CARD_ALT = "CC";
    public static final String CHANNEL_COUNTER_SERVICE_ALT = "CS";
    /**
     * Accepted next to CHANNEL_CREDIT_CARD for the 2C2P channel; both use REQUEST_CODE_108 and are
     * forwarded as the payFee argument.
     */
    public static final String CHANNEL_2C2P_WALLET = "WC";
    public static final String CHANNEL_PAYPLUS_ALT = "PP";

    /**
     * Item type strings placed in PayItemInfo; purchaseItem picks only Subscribe, Skilllane or
     * Book.
     */
    public static final String SUBSCRIBE_TYPE = "Subscribe";
    public static final String BOOK_TYPE = "Book";
    public static final String AUDIO_TYPE = "Audio";
    public static final String SKILLLANE_TYPE = "Skilllane";

    public static final int NO_REQUEST = -1;

    /**
     * Codes 201 to 205 cover WEB_PHP (201 counter service, 202 credit card) and SMART (203 to
     * 205); getSmartServiceName turns 203 to 205 into service names.
     */
    public static final int REQUEST_CODE_200 = 200;
    public static final int REQUEST_CODE_201 = 201;
    public static final int REQUEST_CODE_202 = 202;
    public static final int REQUEST_CODE_203 = 203;
    public static final int REQUEST_CODE_204 = 204;
    public static final int REQUEST_CODE_205 = 205;

    /**
     * Messages for progress states 9 and 12; states 7, 9 and 12 are the only ones showProgress
     * words differently.
     */
    private static final String CHECKING_TRANSACTION_MESSAGE = "Checking transaction please wait...";
    private static final String PURCHASING_MESSAGE = "Purchaseing...";

    /**
     * Every showProgress call in this class passes PROGRESS_STATE_4, so the default branch with
     * the progress_message resource is the one displayed.
     */
    private static final int PROGRESS_STATE_0 = 0;
    private static final int PROGRESS_STATE_1 = 1;
    private static final int PROGRESS_STATE_2 = 2;
    private static final int PROGRESS_STATE_3 = 3;
    private static final int PROGRESS_STATE_4 = 4;
    private static final int PROGRESS_STATE_5 = 5;
    private static final int PROGRESS_STATE_6 = 6;
    private static final int PROGRESS_STATE_7 = 7;
    private static final int PROGRESS_STATE_8 = 8;
    private static final int PROGRESS_STATE_9 = 9;
    private static final int PROGRESS_STATE_10 = 10;
    private static final int PROGRESS_STATE_11 = 11;
    private static final int PROGRESS_STATE_12 = 12;
    private static final int PROGRESS_STATE_13 = 13;
    private static final int PROGRESS_STATE_14 = 14;

    /**
     * Context for every dialog, toast and launched screen; dismissProgress also checks whether it
     * is finishing.
     */
    private Activity activity;
    /**
     * Holds only the most recently shown dialog: showProgress replaces the reference, and
     * dismissProgress closes whatever it points to and then clears it.
     */
    private ProgressDialog progressDialog;
    private final String purchasePrefix = "Purchase ";
    /**
     * Set by startPayment in the branches that match and left unchanged otherwise. paysbuyCallback
     * uses it as the activity request code, and the two smart requests derive their service name
     * from it.
     */
    private int requestCode;
    /**
     * Listener of the current startPayment call. Response handlers null-check it before
     * onPaymentStarted, unlike the PurchaseCompleteListener parameters of purchaseItem and
     * addToLibrary, which are called unchecked.
     */
    private PaymentCompleteListener purchaseCompleteListener;
    /**
     * Refilled by startPayment with clear and addAll, so later adding or removing in the caller's
     * list does not affect this one; each request method copies it again into its own reordered
     * list.
     */
    private List<PayItemInfo> payItems = new ArrayList<>();
    /**
     * Sent as text via Float.toString by most requests, so 99.5f goes as "99.5" and 100f as
     * "100.0". request2C2P uses String.valueOf, which gives the same text, and the two smart
     * requests pass the float itself.
     */
    private float totalPrice = 0;
    public static int DEFAULT_PAYMENT_STATE = 0;
    public static int ALTERNATE_PAYMENT_STATE = 1;

    // Smart data package: the airtime dialog picks regular or one-time-click payment
    private PaymentStatusListener smartStatusListener = new PaymentStatusListener() {
        @Override
        public void onRegularSelected(int requestCode) {
            // The dialog hands back the request code it was built with in showSmartAirtimeDialog,
            // which is the requestCode startPayment stored for the SMART channel.
            requestRegularSmartPayment(requestCode);
        }

        @Override
        public void onOneTimeClickSelected(int requestCode) {
            // The one-time-click flow differs from the regular one only in the endpoint, the type
            // extra and the missing onPaymentStarted call.
            requestOneTimeClickSmartPayment(requestCode);
        }
    };

    /**
     * Shared by every requestPaysbuyPayment call. It builds the payment page URL itself from a
     * returned reference, and its launch sends no key_callback_url extra, unlike the other web
     * view launches.
     */
    private PaymentCallback<PaysbuyRequestInfo> paysbuyCallback = new PaymentCallback<PaysbuyRequestInfo>() {
        @Override
        public void onResponse(PaymentResponse<PaysbuyRequestInfo> pResponse) {
            dismissProgress();
            if (pResponse.getResult().isIssucess()) {
                // The page URL is a fixed payment address with the returned reference string
                // appended as the refid query parameter.
                String payUrl = "https://www.paysbuy.com/api_payment/paynow.aspx?refid=" + pResponse.getResult().getRefString();
                Intent data = new Intent(activity, BuyWebMainView.class);
                data.putExtra("url", payUrl);
                // Uses the requestCode field as it stands when the response arrives, 102 for
                // credit card or 101 for counter service, so the caller's onActivityResult sees
                // that code.
                activity.startActivityForResult(data, requestCode);

                if (purchaseCompleteListener != null) {
                    purchaseCompleteListener.onPaymentStarted();
                }
            } else {
                // A rejected request only shows the server's error message;
                // purchaseCompleteListener gets no call.
                Toast.makeText(activity, pResponse.getResult().getErrorMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Only stores the Activity; no dialog or request exists until a purchase or payment method is
     * called.
     */
    public PaymentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a single PayItemInfo from the option and buys it through submitPurchase, without
     * touching payItems, totalPrice or requestCode. The subscription check wins over content type:
     * an option that is both a subscription issue and SKILLLANE content is sent as Subscribe, and
     * one that is neither goes as Book.
     */
    public void purchaseItem(PurchaseOption purchaseOption, int package_id, PurchaseCompleteListener purchaseCompleteListener) {

        showProgress(PROGRESS_STATE_4);
        String typeItem = BOOK_TYPE;
        if (purchaseOption.isSubscriptionIssues()) {
            typeItem = SUBSCRIBE_TYPE;
        } else if (purchaseOption.getContentType() == ContentType.SKILLLANE) {
            typeItem = SKILLLANE_TYPE;
        }
        // package_id is passed through unchanged next to the option's purchase code, price, title
        // and issue code.
        submitPurchase(new PayItemInfo(purchaseOption.getPurchaseCode(), package_id, typeItem, purchaseOption.getPrice(),
                purchaseOption.getTitle(), purchaseOption.getIssueCode()), purchaseCompleteListener);
    }

    /**
     * Adds an audio product to the library with the current account's auth session. The listener
     * must be non-null, because both outcomes of onComplete call it without a check.
     */
    public void addToLibrary(String productCode, PurchaseCompleteListener purchaseCompleteListener) {

        showProgress(PROGRESS_STATE_4);
        // The progress dialog is shown before the call and closed only in onComplete or onError.
        ApiClient.Companion.getInstance().getAudioService().addToLibrary(
                ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession(), productCode, 2,
                new RequestListener<AudioLibraryResponse>() {
                    // onCachingBody does nothing here, so a cached body neither closes the dialog
                    // nor reports a result.
                    @Override
                    public void onCachingBody(AudioLibraryResponse mModelObject) {
                    }

                    @Override
                    public void onComplete(AudioLibraryResponse mModelObject) {
                        dismissProgress();
                        // Success depends on the flag inside getData(), not merely on the request
                        // having completed.
                        if (mModelObject.getData().isSuccess()) {
                            purchaseCompleteListener.onSuccess();
                        } else {
                            Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                            purchaseCompleteListener.onFailure();
                        }
                    }

                    @Override
                    public void onError(@NotNull ErrorInfo errorInfo) {
                        dismissProgress();
                        Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String url) {
                    }
                });
    }

    /**
     * Sends one item to requestPurchase under the profile's user code and maps the answer onto the
     * listener: a transport failure and a rejected purchase both end in onFailure, each with its
     * own message, and only an accepted purchase gives onSuccess.
     */
    private void submitPurchase(PayItemInfo payItem, PurchaseCompleteListener purchaseCompleteListener) {

        List<PayItemInfo> items = new ArrayList<PayItemInfo>();
        items.add(payItem);
        // The single-item list is built here, so purchaseItem never goes through the single-issue
        // reordering the cart requests use.
        PaymentRequest<PaysbuyRequestInfo> paymentRequest = PayRequestProvider.getInstance()
                .getPaymentApi()
                .requestPurchase(ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode(), items);
        paymentRequest.setCallback(new PaymentCallback<PaysbuyRequestInfo>() {
            @Override
            public void onResponse(PaymentResponse<PaysbuyRequestInfo> pResponse) {
                dismissProgress();
                // Two levels: pResponse.isSuccess tells whether the call itself worked,
                // getResult().isIssucess whether the purchase went through.
                if (pResponse.isSuccess()) {
                    if (pResponse.getResult().isIssucess()) {
                        purchaseCompleteListener.onSuccess();
                    } else {
                        // The server's message is shown with a "false : " prefix so a rejection
                        // reads differently from a transport failure.
                        DialogHelper.showMessage(PaymentHelper.this.activity,
                                "false : " + pResponse.getResult().getErrorMessage(),
                                Toast.LENGTH_LONG);
                        purchaseCompleteListener.onFailure();
                    }
                } else {
                    // The transport error object is appended to the fixed text through string
                    // concatenation.
                    DialogHelper.showMessage(PaymentHelper.this.activity,
                            "Buy fail Please try again later" + pResponse.getError(),
                            Toast.LENGTH_LONG);
                    purchaseCompleteListener.onFailure();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The callback is attached first so it is in place when execute sends the request through
        // the Activity.
        paymentRequest.execute(activity);
    }

    /**
     * Stores the cart state and dispatches on channel, then payment code, both case-insensitively;
     * channel "mpay" with code "ma" stores 153 and calls requestMPayPayment("ma"). An unknown
     * channel, or an unmatched code inside WEB_TH, COUNTER_SERVICE, OMISE, 2C2P, 123_PAYMENT or
     * WEB_PHP, stores the state but sends nothing and shows no dialog. A null channel throws
     * NullPointerException at the first comparison.
     */
    public void startPayment(String channel, float totalPrice, String paymentCode, List<PayItemInfo> payItems,
                             PaymentCompleteListener purchaseCompleteListener) {

        // Fields are set before dispatch because every request method reads payItems and
        // totalPrice, and the response handlers read the listener later.
        this.purchaseCompleteListener = purchaseCompleteListener;
        this.payItems.clear();
        this.payItems.addAll(payItems);
        this.totalPrice = totalPrice;
        // For MPAY an unmatched code keeps the previous requestCode and still calls
        // requestMPayPayment, which then uses type code 0.
        if (channel.equalsIgnoreCase("MPAY")) {
            if (paymentCode.equalsIgnoreCase(CHANNEL_MPAY_WALLET)) {
                requestCode = REQUEST_CODE_151;
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_MPAY_SMS)) {
                requestCode = REQUEST_CODE_152;
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_MPAY_ATM)) {
                requestCode = REQUEST_CODE_153;
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_MPAY_CREDIT)) {
                requestCode = REQUEST_CODE_154;
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_MPAY_PHONE)) {
                requestCode = REQUEST_CODE_155;
            }

            // The payment code, not the channel, is passed on; requestMPayPayment uses it for its
            // own type code, the callback choice, the coupon lookup and the API's payFee argument.
            requestMPayPayment(paymentCode);
        } else if (channel.equalsIgnoreCase("AIRPAY")) {
            // AIRPAY and PAYPLUS both store 106 and pass the channel string, which their request
            // methods use as the coupon key.
            requestCode = REQUEST_CODE_106;
            requestAirPay(channel);
        } else if (channel.equalsIgnoreCase("PAYPLUS")) {
            requestCode = REQUEST_CODE_106;
            requestPayPlus2(channel);
        } else if (channel.equalsIgnoreCase("WEB_TH")) {
            // WEB_TH accepts only CC (102) and CS (101), both through requestPaysbuyPayment with
            // the payment code as fee type.
            if (paymentCode.equalsIgnoreCase(CHANNEL_CREDIT_CARD)) {
                requestCode = REQUEST_CODE_102;
                requestPaysbuyPayment(paymentCode);
            } else if (paymentCode
                    .equalsIgnoreCase(CHANNEL_COUNTER_SERVICE)) {
                requestCode = REQUEST_CODE_101;
                requestPaysbuyPayment(paymentCode);
            }
        } else if (channel
                .equalsIgnoreCase("COUNTER_SERVICE")) {
            // Counter service passes the channel name on, so a coupon cached under that channel
            // key is applied.
            if (paymentCode.equalsIgnoreCase(CHANNEL_COUNTER_SERVICE)) {
                requestCode = REQUEST_CODE_103;
                requestCounterService(channel);
            }
        } else if (channel.equalsIgnoreCase("OMISE")) {
            if (paymentCode.equalsIgnoreCase(CHANNEL_OMISE)) {
                requestCode = REQUEST_CODE_104;
                requestOmise(channel);
            }
        } else if (channel.equalsIgnoreCase("2C2P")) {
            // Both 2C2P codes share 108; request2C2P forwards the code itself as payFee.
            if (paymentCode.equalsIgnoreCase(CHANNEL_CREDIT_CARD)) {
                requestCode = REQUEST_CODE_108;
                request2C2P(paymentCode);
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_2C2P_WALLET)) {
                requestCode = REQUEST_CODE_108;
                request2C2P(paymentCode);
            }
        } else if (channel.equalsIgnoreCase("123_PAYMENT")) {
            // 123_PAYMENT accepts only the CS code; the channel name goes on as the coupon key.
            if (paymentCode.equalsIgnoreCase(CHANNEL_COUNTER_SERVICE)) {
                requestCode = REQUEST_CODE_105;
                request123Payment(channel);
            }
        } else if (channel.equalsIgnoreCase("WEB_PHP")) {
            // WEB_PHP accepts CC, CS and PP, each with its own stored request code, yet
            // requestDragonPayPayment launches the web view with REQUEST_CODE_202 for all three.
            if (paymentCode.equalsIgnoreCase(CHANNEL_CREDIT_CARD)
                    || paymentCode.equalsIgnoreCase(CHANNEL_COUNTER_SERVICE)
                    || paymentCode.equalsIgnoreCase(CHANNEL_PAYPLUS)) {
                if (paymentCode.equalsIgnoreCase(CHANNEL_CREDIT_CARD)) {
                    requestCode = REQUEST_CODE_202;
                } else if (paymentCode.equalsIgnoreCase(CHANNEL_COUNTER_SERVICE)) {
                    requestCode = REQUEST_CODE_201;
                } else if (paymentCode
                        .equalsIgnoreCase(CHANNEL_PAYPLUS)) {
                    requestCode = REQUEST_CODE_PAYPAL_WEB;
                }
                // The channel is passed as payFee and the payment code as type, which selects the
                // gateway URL.
                requestDragonPayPayment(channel, paymentCode);
            }
        } else if (channel.equalsIgnoreCase("SMART")) {
            // For SMART an unmatched code keeps the previous requestCode, which then goes to the
            // dialog and, through the field, to getSmartServiceName.
            if (paymentCode.equalsIgnoreCase(CHANNEL_SMART_MOBILE)) {
                requestCode = REQUEST_CODE_203;
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_SMART_CARD)) {
                requestCode = REQUEST_CODE_204;
            } else if (paymentCode.equalsIgnoreCase(CHANNEL_TRUE_MONEY)) {
                requestCode = REQUEST_CODE_205;
            }
            showSmartAirtimeDialog(requestCode);
        } else if (channel.equalsIgnoreCase("WEB_VN")) {
            // WEB_VN accepts any payment code and forwards it as the type argument.
            requestCode = REQUEST_CODE_VN;
            requestNganLoungPayment(channel, paymentCode);
        } else if (channel.equalsIgnoreCase("WEB_MY")) {
            // WEB_MY ignores the payment code entirely.
            requestCode = RESULT_CODE_403;
            requestIPayPayment();
        }
    }

    /**
     * Posts the reordered cart with the profile's user code, the total as text and the payment
     * code as fee type; the shared paysbuyCallback handles the answer.
     */
    private void requestPaysbuyPayment(String payFee) {
        showProgress(PROGRESS_STATE_4);
        // Single-issue items are sent first
        List<PayItemInfo> items = new ArrayList<>(payItems.size());
        // Each single-issue item is inserted at index 0, so they end up first but in reverse
        // order: [A(1), B(3), C(1)] becomes [C, A, B]. The same loop appears in every request
        // method below.
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }
        PaymentRequest<PaysbuyRequestInfo> paymentRequest = PayRequestProvider.getInstance().getPaymentApi()
                .requestPayment(ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode(),
                        Float.toString(totalPrice), items, payFee);
        // The callback field is reused, so its requestCode read happens when the answer arrives,
        // not now.
        paymentRequest.setCallback(paysbuyCallback);
        paymentRequest.execute(activity);
    }

    /**
     * Posts the cart to the counter service shopping-cart endpoint with the user code, total,
     * callback URL and at most one discount code.
     */
    private void requestCounterService(String paymentChannel) {
        showProgress(PROGRESS_STATE_4);

        List<PayItemInfo> items = new ArrayList<>(payItems.size());
        List<String> discountCodes = new ArrayList<>();
        // The active discount map is keyed by the string passed in, here the channel name. No
        // entry leaves discountCodes empty; the value is cast to CouponItem, so another stored
        // type would throw ClassCastException.
        CouponItem couponItem = (CouponItem) PaymentDiscountDialog.DiscountCache.getActiveDiscountMap().get(paymentChannel);
        if (couponItem != null) {
            discountCodes.add(couponItem.getCode());
        }
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }
        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentCounterService711ShoppingCart(ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode()
                        , Float.toString(totalPrice)
                        , COUNTER_SERVICE_CALLBACK_URL
                        , items, discountCodes,
                        new RequestListener<PaymentResultCore>() {
                            // onCachingBody repeats onComplete's handling, so whichever of the two
                            // the listener delivers closes the dialog and opens the page.
                            @Override
                            public void onCachingBody(PaymentResultCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String payUrl = mModelObject.getResult().getUrl();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", COUNTER_SERVICE_CALLBACK_URL);
                                    data.putExtra("url", payUrl);
                                    // Both the type extra and the activity request code are the
                                    // fixed 103, matching what startPayment stored.
                                    data.putExtra("type", REQUEST_CODE_103);
                                    activity.startActivityForResult(data, REQUEST_CODE_103);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(PaymentResultCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String payUrl = mModelObject.getResult().getUrl();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", COUNTER_SERVICE_CALLBACK_URL);
                                    data.putExtra("url", payUrl);
                                    data.putExtra("type", REQUEST_CODE_103);
                                    activity.startActivityForResult(data, REQUEST_CODE_103);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            // Transport errors only close the dialog; no message is shown and the
                            // listener is not called.
                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Authenticates with the session's user id and access token plus StorageManager.appCode
     * instead of the profile user code. The returned page opens in an external browser, so no
     * activity result comes back for this channel.
     */
    private void requestAirPay(String payFee) {
        showProgress(PROGRESS_STATE_4);

        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        // The numeric user id is sent as its decimal string.
        String appAccountId = String.valueOf(session.getUserId());

        List<String> discountCodes = new ArrayList<>();
        // Keyed by the channel string startPayment passed, so a coupon cached for that channel is
        // included.
        CouponItem couponItem = (CouponItem) PaymentDiscountDialog.DiscountCache.getActiveDiscountMap().get(payFee);
        if (couponItem != null) {
            discountCodes.add(couponItem.getCode());
        }

        String accountAuthToken = session.getAccessToken();

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentAirPay(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        AIRPAY_CALLBACK_URL,
                        Float.toString(totalPrice)
                        , items
                        , discountCodes,
                        new RequestListener<AirPayPaymentCore>() {
                            @Override
                            public void onCachingBody(AirPayPaymentCore airPayPaymentCore) {
                                dismissProgress();

                                // The URL is checked before the success flag: no URL gives the
                                // service-URL message, while a URL with a false flag gives the
                                // not-success message.
                                if (airPayPaymentCore != null && !TextUtils.isEmpty(airPayPaymentCore.getResult().getUrl())) {
                                    if (airPayPaymentCore.getResult().isSuccess()) {
                                        String payUrl = airPayPaymentCore.getResult().getUrl();
                                        Uri webPage = Uri.parse(payUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                        // Opened with startActivity, so nothing returns to
                                        // onActivityResult from this launch.
                                        activity.startActivity(intent);
                                    } else {
                                        Toast.makeText(activity, "AIRPAY : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "AIRPAY : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(AirPayPaymentCore airPayPaymentCore) {
                                dismissProgress();
                                if (airPayPaymentCore != null && !TextUtils.isEmpty(airPayPaymentCore.getResult().getUrl())) {
                                    if (airPayPaymentCore.getResult().isSuccess()) {
                                        String payUrl = airPayPaymentCore.getResult().getUrl();
                                        Uri webPage = Uri.parse(payUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                        activity.startActivity(intent);
                                    } else {
                                        Toast.makeText(activity, "AIRPAY : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "AIRPAY : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                // @NotNull is only an annotation, so errorInfo is still checked;
                                // an empty message shows nothing.
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Same setup as requestAirPay, but the returned page opens in BuyWebMainView for a result
     * under REQUEST_CODE_107, together with the invoice number.
     */
    private void requestPayPlus2(String payFee) {

        showProgress(PROGRESS_STATE_4);

        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        String appAccountId = String.valueOf(session.getUserId());

        List<String> discountCodes = new ArrayList<>();
        // Keyed by the channel string, as in requestAirPay.
        CouponItem couponItem = (CouponItem) PaymentDiscountDialog.DiscountCache.getActiveDiscountMap().get(payFee);
        if (couponItem != null) {
            discountCodes.add(couponItem.getCode());
        }

        String accountAuthToken = session.getAccessToken();

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPayPlus(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        PAYPLUS_CALLBACK_URL,
                        Float.toString(totalPrice)
                        , items
                        , discountCodes,
                        new RequestListener<PayplusPaymentCore>() {
                            @Override
                            public void onCachingBody(PayplusPaymentCore core) {
                                dismissProgress();

                                if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                    if (core.getResult().isSuccess()) {
                                        String payUrl = core.getResult().getUrl();
                                        String invoiceNumber = core.getResult().getInvoiceNumber();
                                        Intent data = new Intent(activity, BuyWebMainView.class);
                                        data.putExtra("key_callback_url", PAYPLUS_CALLBACK_URL);
                                        data.putExtra("url", payUrl);
                                        data.putExtra("type", REQUEST_CODE_107);
                                        // The invoice number travels as the InvoiceNumber extra
                                        // next to the URL and callback.
                                        data.putExtra("InvoiceNumber", invoiceNumber);
                                        // The fixed 107 is used here, not the 106 that
                                        // startPayment stored in requestCode.
                                        activity.startActivityForResult(data, REQUEST_CODE_107);
                                    } else {
                                        Toast.makeText(activity, "PAYPLUS : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "PAYPLUS : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(PayplusPaymentCore core) {
                                dismissProgress();
                                if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                    if (core.getResult().isSuccess()) {
                                        String payUrl = core.getResult().getUrl();
                                        String invoiceNumber = core.getResult().getInvoiceNumber();
                                        Intent data = new Intent(activity, BuyWebMainView.class);
                                        data.putExtra("key_callback_url", PAYPLUS_CALLBACK_URL);
                                        data.putExtra("url", payUrl);
                                        data.putExtra("type", REQUEST_CODE_107);
                                        data.putExtra("InvoiceNumber", invoiceNumber);
                                        activity.startActivityForResult(data, REQUEST_CODE_107);
                                    } else {
                                        Toast.makeText(activity, "PAYPLUS : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "PAYPLUS : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Same flow as requestPayPlus2 with the OMISE callback URL and REQUEST_CODE_104 for both type
     * extra and activity request code.
     */
    private void requestOmise(String payFee) {

        showProgress(PROGRESS_STATE_4);

        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        String appAccountId = String.valueOf(session.getUserId());

        List<String> discountCodes = new ArrayList<>();
        // Keyed by the channel string startPayment passed, so a coupon cached for that channel is
        // included.
        CouponItem couponItem = (CouponItem) PaymentDiscountDialog.DiscountCache.getActiveDiscountMap().get(payFee);
        if (couponItem != null) {
            discountCodes.add(couponItem.getCode());
        }

        String accountAuthToken = session.getAccessToken();

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentOMISE(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        OMISE_CALLBACK_URL,
                        Float.toString(totalPrice)
                        , items
                        , discountCodes,
                        new RequestListener<OMISEPaymentCore>() {
                            @Override
                            public void onCachingBody(OMISEPaymentCore core) {
                                dismissProgress();

                                if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                    if (core.getResult().isSuccess()) {
                                        String payUrl = core.getResult().getUrl();
                                        String invoiceNumber = core.getResult().getInvoiceNumber();
                                        Intent data = new Intent(activity, BuyWebMainView.class);
                                        data.putExtra("key_callback_url", OMISE_CALLBACK_URL);
                                        data.putExtra("url", payUrl);
                                        data.putExtra("type", REQUEST_CODE_104);
                                        data.putExtra("InvoiceNumber", invoiceNumber);
                                        activity.startActivityForResult(data, REQUEST_CODE_104);
                                    } else {
                                        Toast.makeText(activity, "OMISE : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "OMISE : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(OMISEPaymentCore core) {
                                dismissProgress();
                                if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                    if (core.getResult().isSuccess()) {
                                        String payUrl = core.getResult().getUrl();
                                        String invoiceNumber = core.getResult().getInvoiceNumber();
                                        Intent data = new Intent(activity, BuyWebMainView.class);
                                        data.putExtra("key_callback_url", OMISE_CALLBACK_URL);
                                        data.putExtra("url", payUrl);
                                        data.putExtra("type", REQUEST_CODE_104);
                                        data.putExtra("InvoiceNumber", invoiceNumber);
                                        activity.startActivityForResult(data, REQUEST_CODE_104);
                                    } else {
                                        Toast.makeText(activity, "OMISE : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "OMISE : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Sends the payment code as payFee and, unlike the other token-based requests, no discount
     * codes.
     */
    private void request2C2P(String payFee) {
        showProgress(PROGRESS_STATE_4);

        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        String appAccountId = String.valueOf(session.getUserId());
        String accountAuthToken = session.getAccessToken();

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPayment2C2P(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        TWO_C2P_CALLBACK_URL,
                        String.valueOf(totalPrice)
                        , items
                        , payFee,
                        new RequestListener<Payment2C2PCore>() {
                            // onCachingBody is empty here, so the dialog closes and the page opens
                            // only from onComplete or onError.
                            @Override
                            public void onCachingBody(Payment2C2PCore core) {

                            }

                            @Override
                            public void onComplete(Payment2C2PCore core) {
                                dismissProgress();
                                if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                    if (core.getResult().isSuccess()) {
                                        String payUrl = core.getResult().getUrl();
                                        String invoiceNumber = core.getResult().getInvoiceNumber();
                                        Intent data = new Intent(activity, BuyWebMainView.class);
                                        data.putExtra("key_callback_url", TWO_C2P_CALLBACK_URL);
                                        data.putExtra("url", payUrl);
                                        data.putExtra("type", REQUEST_CODE_108);
                                        data.putExtra("InvoiceNumber", invoiceNumber);
                                        // 108 is used for both payment codes, so onActivityResult
                                        // cannot tell card from wallet by request code.
                                        activity.startActivityForResult(data, REQUEST_CODE_108);
                                    } else {
                                        Toast.makeText(activity, "2C2P : Return Data Not Success", Toast.LENGTH_LONG).show();
                                    }
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    Toast.makeText(activity, "2C2P : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Same token-based request as requestAirPay, but both the callback URL and the result handling
     * depend on the Android release.
     */
    private void request123Payment(String payFee) {

        showProgress(PROGRESS_STATE_4);

        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        String callback;

        // KitKat and newer handle the result in the in-app web view, older ones in the browser
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callback = PAYMENT123_CALLBACK_URL;
        } else {
            callback = PAYMENT123_FINISH_URL;
        }

        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        String appAccountId = String.valueOf(session.getUserId());

        List<String> discountCodes = new ArrayList<>();
        // Keyed by the channel string startPayment passed.
        CouponItem couponItem = (CouponItem) PaymentDiscountDialog.DiscountCache.getActiveDiscountMap().get(payFee);
        if (couponItem != null) {
            discountCodes.add(couponItem.getCode());
        }

        String accountAuthToken = session.getAccessToken();

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPayment123(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        callback,
                        Float.toString(totalPrice)
                        , items
                        , discountCodes,
                        new RequestListener<Payment123Core>() {
                            @Override
                            public void onCachingBody(Payment123Core core) {
                                dismissProgress();

                                // KitKat and newer open BuyWebMainView for a result under 105 with
                                // the invoice number; older releases open the page in an external
                                // browser.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            String invoiceNumber = core.getResult().getInvoiceNumber();
                                            Intent data = new Intent(activity, BuyWebMainView.class);
                                            data.putExtra("key_callback_url", PAYMENT123_CALLBACK_URL);
                                            data.putExtra("url", payUrl);
                                            data.putExtra("type", REQUEST_CODE_105);
                                            data.putExtra("InvoiceNumber", invoiceNumber);
                                            activity.startActivityForResult(data, REQUEST_CODE_105);
                                        } else {
                                            Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                        if (purchaseCompleteListener != null)
                                            purchaseCompleteListener.onPaymentStarted();
                                    } else {
                                        // The try covers a null core, whose getResult call throws;
                                        // the generic message then appears instead. A null core
                                        // gives "123_PAYMENT Error : Cannot Get Service URL", a
                                        // core with empty URL and message "X" gives "123_PAYMENT
                                        // Error : X".
                                        try {
                                            Toast.makeText(activity, "123_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            Uri webPage = Uri.parse(payUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                            activity.startActivity(intent);
                                            // In the browser branch onPaymentStarted is reported
                                            // only after a successful launch, not for a rejected
                                            // answer.
                                            if (purchaseCompleteListener != null)
                                                purchaseCompleteListener.onPaymentStarted();
                                        } else {
                                            Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            Toast.makeText(activity, "123_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete(Payment123Core core) {
                                dismissProgress();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            String invoiceNumber = core.getResult().getInvoiceNumber();
                                            Intent data = new Intent(activity, BuyWebMainView.class);
                                            data.putExtra("key_callback_url", PAYMENT123_CALLBACK_URL);
                                            data.putExtra("url", payUrl);
                                            data.putExtra("type", REQUEST_CODE_105);
                                            data.putExtra("InvoiceNumber", invoiceNumber);
                                            activity.startActivityForResult(data, REQUEST_CODE_105);
                                        } else {
                                            Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                        if (purchaseCompleteListener != null)
                                            purchaseCompleteListener.onPaymentStarted();
                                    } else {
                                        try {
                                            Toast.makeText(activity, "123_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            Uri webPage = Uri.parse(payUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                            activity.startActivity(intent);
                                            if (purchaseCompleteListener != null)
                                                purchaseCompleteListener.onPaymentStarted();
                                        } else {
                                            Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            Toast.makeText(activity, "123_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Derives the type code and, below KitKat, a per-code finish URL from the payment code, then
     * posts it with the coupon, token data and the code itself as payFee.
     */
    private void requestMPayPayment(String payFee) {
        showProgress(PROGRESS_STATE_4);

        int typeCode = 0;

        // Mirrors startPayment's mapping; an unknown code leaves 0. Example: "MS" gives 152, and
        // below KitKat MPAY_STATION_FINISH_URL.
        if (payFee.equalsIgnoreCase(CHANNEL_MPAY_WALLET)) {
            typeCode = REQUEST_CODE_151;
        } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_SMS)) {
            typeCode = REQUEST_CODE_152;
        } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_ATM)) {
            typeCode = REQUEST_CODE_153;
        } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_CREDIT)) {
            typeCode = REQUEST_CODE_154;
        } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_PHONE)) {
            typeCode = REQUEST_CODE_155;
        }

        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        String callback;

        // KitKat and newer handle the result in the in-app web view, older ones in the browser
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callback = MPAY_CALLBACK_URL;
        } else {
            // Each code maps to its own finish URL; CHANNEL_MPAY_PHONE maps to the all variant and
            // any other code to MPAY_FINISH_URL.
            if (payFee.equalsIgnoreCase(CHANNEL_MPAY_WALLET)) {
                callback = MPAY_WALLET_FINISH_URL;
            } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_SMS)) {
                callback = MPAY_STATION_FINISH_URL;
            } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_ATM)) {
                callback = MPAY_ATM_FINISH_URL;
            } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_CREDIT)) {
                callback = MPAY_CREDIT_FINISH_URL;
            } else if (payFee.equalsIgnoreCase(CHANNEL_MPAY_PHONE)) {
                callback = MPAY_ALL_FINISH_URL;
            } else {
                callback = MPAY_FINISH_URL;
            }

        }

        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        String appAccountId = String.valueOf(session.getUserId());

        List<String> discountCodes = new ArrayList<>();
        // Keyed by the payment code here, not by the channel, unlike the other coupon lookups.
        CouponItem couponItem = (CouponItem) PaymentDiscountDialog.DiscountCache.getActiveDiscountMap().get(payFee);
        if (couponItem != null) {
            discountCodes.add(couponItem.getCode());
        }

        String accountAuthToken = session.getAccessToken();

        // typeCode is reassigned above, so the anonymous listener needs this effectively final
        // copy to capture it.
        int finalTypeCode = typeCode;

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentMPay(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        callback,
                        Float.toString(totalPrice)
                        , items
                        , discountCodes,
                        payFee,
                        new RequestListener<MPayPaymentCore>() {
                            @Override
                            public void onCachingBody(MPayPaymentCore core) {
                                dismissProgress();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            String invoiceNumber = core.getResult().getInvoiceNumber();
                                            Intent data = new Intent(activity, BuyWebMainView.class);
                                            data.putExtra("key_callback_url", MPAY_CALLBACK_URL);
                                            data.putExtra("url", payUrl);
                                            data.putExtra("type", finalTypeCode);
                                            data.putExtra("InvoiceNumber", invoiceNumber);
                                            // The type code serves as both type extra and request
                                            // code, so the result arrives as 151 to 155, or 0 for
                                            // an unmatched code.
                                            activity.startActivityForResult(data, finalTypeCode);
                                        } else {
                                            Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                        if (purchaseCompleteListener != null)
                                            purchaseCompleteListener.onPaymentStarted();
                                    } else {
                                        try {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            Uri webPage = Uri.parse(payUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                            activity.startActivity(intent);
                                            if (purchaseCompleteListener != null)
                                                purchaseCompleteListener.onPaymentStarted();
                                        } else {
                                            Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete(MPayPaymentCore core) {
                                dismissProgress();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            String invoiceNumber = core.getResult().getInvoiceNumber();
                                            Intent data = new Intent(activity, BuyWebMainView.class);
                                            data.putExtra("key_callback_url", MPAY_CALLBACK_URL);
                                            data.putExtra("url", payUrl);
                                            data.putExtra("type", finalTypeCode);
                                            data.putExtra("InvoiceNumber", invoiceNumber);
                                            activity.startActivityForResult(data, finalTypeCode);
                                        } else {
                                            Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                        if (purchaseCompleteListener != null)
                                            purchaseCompleteListener.onPaymentStarted();
                                    } else {
                                        try {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    if (core != null && !TextUtils.isEmpty(core.getResult().getUrl())) {
                                        if (core.getResult().isSuccess()) {
                                            String payUrl = core.getResult().getUrl();
                                            Uri webPage = Uri.parse(payUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                            activity.startActivity(intent);
                                            if (purchaseCompleteListener != null)
                                                purchaseCompleteListener.onPaymentStarted();
                                        } else {
                                            Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : " + core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Parameters arrive as (channel, payment code): payFee holds WEB_PHP and type the code. The
     * string switch is case-sensitive, unlike startPayment's checks, so only upper-case CS, CC or
     * PP select a gateway URL; other spellings leave url at its initial value.
     */
    private void requestDragonPayPayment(String payFee, String type) {
        showProgress(PROGRESS_STATE_4);
        List<PayItemInfo> items = new ArrayList<>(payItems.size());
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        String url = "";
        switch (type) {
            case CHANNEL_COUNTER_SERVICE:
                url = "https://payment-gateway.example/payment/other/request/";
                break;
            case CHANNEL_CREDIT_CARD:
                url = "https://payment-gateway.example/payment/creditcard/request/";
                break;
            case CHANNEL_PAYPLUS:
                url = "https://payment-gateway.example/payment/paypal/request/";
                break;
        }


        // Sends the user code, the payment code as type, the total, BUQO_CALLBACK_URL, the
        // reordered items and the channel as payFee to the chosen URL.
        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentShoppingCart(url
                        , ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode()
                        , type, Float.toString(totalPrice)
                        , BUQO_CALLBACK_URL
                        , items
                        , payFee
                        , new RequestListener<PaymentResultCore>() {
                            @Override
                            public void onCachingBody(PaymentResultCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String payUrl = mModelObject.getResult().getUrl();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", BUQO_CALLBACK_URL);
                                    data.putExtra("url", payUrl);
                                    // Request code and type are the fixed 202 for every WEB_PHP
                                    // code, so 201 or 206 in requestCode never reaches
                                    // onActivityResult from here.
                                    data.putExtra("type", REQUEST_CODE_202);
                                    activity.startActivityForResult(data, REQUEST_CODE_202);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(PaymentResultCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String payUrl = mModelObject.getResult().getUrl();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", BUQO_CALLBACK_URL);
                                    data.putExtra("url", payUrl);
                                    data.putExtra("type", REQUEST_CODE_202);
                                    activity.startActivityForResult(data, REQUEST_CODE_202);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * The parameter is the dialog's request code and is used only for startActivityForResult; the
     * service name comes from the requestCode field, and both agree when the dialog was opened by
     * startPayment. Example: SC stores 204, so the service name sent is "sun".
     */
    private void requestRegularSmartPayment(int requestCode) {
        showProgress(PROGRESS_STATE_4);
        List<PayItemInfo> items = new ArrayList<>(payItems.size());
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentRegularShoppingCart(getSmartServiceName(this.requestCode),
                        ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode()
                        , totalPrice
                        , BUQO_CALLBACK_URL
                        , items
                        , new RequestListener<SmartPaymentTransactionCore>() {

                            @Override
                            public void onCachingBody(SmartPaymentTransactionCore mModelObject) {
                                dismissProgress();
                                // This response carries the page address in getUri rather than
                                // getUrl.
                                if (mModelObject.getResult().isSuccess()) {
                                    String uri = mModelObject.getResult().getUri();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", BUQO_CALLBACK_URL);
                                    data.putExtra("url", uri);
                                    data.putExtra("type", REQUEST_CODE_SMART_REGULAR);
                                    activity.startActivityForResult(data, requestCode);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    // A rejected request shows the server's message through
                                    // AlertDialogUtil with the alert_positive_button string.
                                    AlertDialogUtil.show(activity, false, "", message,
                                            activity.getResources().getString(AppResources.StringIds.alert_positive_button), "", false, true, null, null);
                                }
                            }

                            @Override
                            public void onComplete(SmartPaymentTransactionCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String uri = mModelObject.getResult().getUri();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", BUQO_CALLBACK_URL);
                                    data.putExtra("url", uri);
                                    data.putExtra("type", REQUEST_CODE_SMART_REGULAR);
                                    activity.startActivityForResult(data, requestCode);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    AlertDialogUtil.show(activity, false, "", message,
                                            activity.getResources().getString(AppResources.StringIds.alert_positive_button), "", false, true, null, null);
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                // Transport errors show a fixed message and leave the listener
                                // uncalled.
                                Toast.makeText(activity, "Regular Connection fail.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Same request as requestRegularSmartPayment through the one-time-click endpoint; on success
     * it opens the page with REQUEST_CODE_SMART_ONE_TIME as type but sends no onPaymentStarted.
     */
    private void requestOneTimeClickSmartPayment(int requestCode) {
        showProgress(PROGRESS_STATE_4);
        List<PayItemInfo> items = new ArrayList<>(payItems.size());
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentOneTimeClickShoppingCart(getSmartServiceName(this.requestCode),
                        ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode()
                        , totalPrice
                        , BUQO_CALLBACK_URL
                        , items
                        , new RequestListener<SmartPaymentTransactionCore>() {

                            @Override
                            public void onCachingBody(SmartPaymentTransactionCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String uri = mModelObject.getResult().getUri();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", BUQO_CALLBACK_URL);
                                    data.putExtra("url", uri);
                                    data.putExtra("type", REQUEST_CODE_SMART_ONE_TIME);
                                    // The requestCode captured here is the parameter, not the
                                    // field.
                                    activity.startActivityForResult(data, requestCode);
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    AlertDialogUtil.show(activity, false, "", message,
                                            activity.getResources().getString(AppResources.StringIds.alert_positive_button), "", false, true, null, null);
                                }
                            }

                            @Override
                            public void onComplete(SmartPaymentTransactionCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String uri = mModelObject.getResult().getUri();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", BUQO_CALLBACK_URL);
                                    data.putExtra("url", uri);
                                    data.putExtra("type", REQUEST_CODE_SMART_ONE_TIME);
                                    activity.startActivityForResult(data, requestCode);
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    AlertDialogUtil.show(activity, false, "", message,
                                            activity.getResources().getString(AppResources.StringIds.alert_positive_button), "", false, true, null, null);
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                Toast.makeText(activity, "OneTimeClick Connection fail.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * A static access token in FragmentTabs skips the choice: with one present the cart is claimed
     * at once with that token; without one the user picks regular or one-time payment in a dialog
     * that touching outside does not close.
     */
    private void showSmartAirtimeDialog(int requestCode) {
        if (FragmentTabs.accessToken == null) {
            SMARTAirtimeDialog smartAirtimeDialog = new SMARTAirtimeDialog(activity, smartStatusListener, requestCode);
            smartAirtimeDialog.setCanceledOnTouchOutside(false);
            smartAirtimeDialog.show();
        } else {
            requestSmartClaim(FragmentTabs.accessToken,
                    ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode());
        }
    }

    /**
     * Claims the cart with the access token, user code and the current FragmentTabs tab tag read
     * at call time. A successful claim only closes the dialog, with no page opened and no listener
     * call; a rejected one shows the server message.
     */
    private void requestSmartClaim(final String accessToken, final String userCode) {
        showProgress(PROGRESS_STATE_4);
        List<PayItemInfo> items = new ArrayList<>(payItems.size());
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestSmartClaimWithAccessToken(userCode, accessToken, FragmentTabs.currentTabTag
                        , Float.toString(totalPrice)
                        , items
                        , new RequestListener<SmartClaimCore>() {
                            @Override
                            public void onCachingBody(SmartClaimCore mModelObject) {
                                dismissProgress();
                                if (!mModelObject.getResult().isSuccess()) {
                                    Toast.makeText(activity, mModelObject.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(SmartClaimCore mModelObject) {
                                dismissProgress();
                                if (!mModelObject.getResult().isSuccess()) {
                                    Toast.makeText(activity, mModelObject.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                Toast.makeText(activity, "RequestClaimWithAccessToken Fail.", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Parameters arrive as (channel, payment code). A null entry in payItems stops the request: a
     * toast appears, the dialog closes and nothing is sent, even if earlier items were already
     * copied.
     */
    private void requestNganLoungPayment(String payFee, String type) {
        showProgress(PROGRESS_STATE_4);
        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info == null) {
                Toast.makeText(activity, "No price list", Toast.LENGTH_LONG).show();
                dismissProgress();
                return;
            }

            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        // Uses the same shopping-cart call as requestDragonPayPayment with a fixed gateway URL and
        // FIRSTNEWS_CALLBACK_URL.
        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentShoppingCart("https://vn-payment-gateway.example/vn/payment/nganloung/request"
                        , ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getProfile().getUserCode()
                        , type
                        , Float.toString(totalPrice)
                        , FIRSTNEWS_CALLBACK_URL
                        , items
                        , payFee
                        , new RequestListener<PaymentResultCore>() {
                            @Override
                            public void onCachingBody(PaymentResultCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String payUrl = mModelObject.getResult().getUrl();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", FIRSTNEWS_CALLBACK_URL);
                                    data.putExtra("url", payUrl);
                                    // Launches with REQUEST_CODE_VN and no type extra, unlike the
                                    // other web view launches.
                                    activity.startActivityForResult(data, REQUEST_CODE_VN);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onComplete(PaymentResultCore mModelObject) {
                                dismissProgress();
                                if (mModelObject.getResult().isSuccess()) {
                                    String payUrl = mModelObject.getResult().getUrl();
                                    Intent data = new Intent(activity, BuyWebMainView.class);
                                    data.putExtra("key_callback_url", FIRSTNEWS_CALLBACK_URL);
                                    data.putExtra("url", payUrl);
                                    activity.startActivityForResult(data, REQUEST_CODE_VN);
                                    if (purchaseCompleteListener != null)
                                        purchaseCompleteListener.onPaymentStarted();
                                } else {
                                    String message = mModelObject.getResult().getMessage();
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * Public, and reads payItems and totalPrice as left by the last startPayment; called before
     * any, it sends an empty list and "0.0". The return address is IPAY_FINISH_URL in the
     * configured scheme, and the page opens in an external browser.
     */
    public void requestIPayPayment() {
        showProgress(PROGRESS_STATE_4);
        List<PayItemInfo> items = new ArrayList<>();
        for (PayItemInfo info : this.payItems) {
            if (info.getIssueCount() == 1) {
                items.add(0, info);
            } else {
                items.add(info);
            }
        }

        AuthSession session = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        String appAccountId = String.valueOf(session.getUserId());
        String accountAuthToken = session.getAccessToken();

        NewObService.Companion.getInstance().getObServicePaymentAPI()
                .requestPaymentWithIpay(StorageManager.appCode,
                        appAccountId,
                        accountAuthToken,
                        IPAY_FINISH_URL,
                        Float.toString(totalPrice)
                        , items,
                        new RequestListener<iPayPaymentCore>() {
                            @Override
                            public void onCachingBody(iPayPaymentCore core) {
                                dismissProgress();
                                // Needs both the outer and the data success flags; any other
                                // answer closes the dialog without a message.
                                if (core != null && core.isSuccess()) {
                                    if (core.getData() != null && core.getData().isSuccess()) {
                                        String payUrl = core.getData().getRequestPaymentUrl();
                                        Uri webPage = Uri.parse(payUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                        activity.startActivity(intent);
                                        if (purchaseCompleteListener != null)
                                            purchaseCompleteListener.onPaymentStarted();
                                    }
                                }
                            }

                            @Override
                            public void onComplete(iPayPaymentCore core) {
                                dismissProgress();
                                if (core != null && core.isSuccess()) {
                                    if (core.getData() != null && core.getData().isSuccess()) {
                                        String payUrl = core.getData().getRequestPaymentUrl();
                                        Uri webPage = Uri.parse(payUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                                        activity.startActivity(intent);
                                        if (purchaseCompleteListener != null)
                                            purchaseCompleteListener.onPaymentStarted();
                                    }
                                }
                            }

                            @Override
                            public void onError(@NotNull ErrorInfo errorInfo) {
                                dismissProgress();
                                if (errorInfo != null) {
                                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onTokenExpired(@NotNull String url) {
                            }
                        });
    }

    /**
     * ProgressDialog.show creates and displays the dialog at once; the title always comes from
     * progress_title, and states other than 7, 9 and 12 use the progress_message resource.
     */
    private void showProgress(int progressState) {
        Resources res = activity.getResources();
        if (progressState == PROGRESS_STATE_7) {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title),
                    "Sending Sms...");
        } else if (progressState == PROGRESS_STATE_9) {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title),
                    CHECKING_TRANSACTION_MESSAGE);
        } else if (progressState == PROGRESS_STATE_12) {
            progressDialog = ProgressDialog.show(activity, res.getString(AppResources.StringIds.progress_title),
                    PURCHASING_MESSAGE);
        } else {
            progressDialog = ProgressDialog.show(
                    activity,
                    res.getString(AppResources.StringIds.progress_title),
                    activity
                            .getString(AppResources.StringIds.progress_message));
        }
    }

    /**
     * Clearing the field makes later calls do nothing, so a response delivered through both
     * onCachingBody and onComplete closes the dialog once. While the Activity is finishing the
     * dialog is left alone and the reference kept.
     */
    public void dismissProgress() {
        if (activity != null && !activity.isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Maps a SMART request code to the service name sent to the server: 203 from SM, 204 from SC,
     * 205 from TN; any other code yields an empty string.
     */
    private String getSmartServiceName(int requestCode) {
        if (requestCode == REQUEST_CODE_203) {
            return "smart";
        } else if (requestCode == REQUEST_CODE_205) {
            return "talkntext";
        } else if (requestCode == REQUEST_CODE_204) {
            return "sun";
        } else {
            return "";
        }
    }
}
