/*
 * Runs one in-app purchase for a single SKU named in the launching intent, redeems the resulting
 * receipt with the server, and then closes. onCreate reads the SKU, the content type and the
 * serialized price item and purchase option, then starts BillingHelper setup. On setup success it
 * first looks for an owned copy of that SKU and redeems it; otherwise it launches the purchase
 * flow, whose result comes back through onActivityResult. A successful result is parsed, logged
 * and sent to analytics, and then redeemPurchase picks the in-app or one-price redeem call. The
 * shared redeem callback consumes the purchase on success, refreshes the popup painter and
 * finishes the activity, as do setup failure and a non-OK purchase result.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import logging.Logger;
import com.app.AppConstants;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;

import org.json.JSONObject;

@SuppressWarnings("HardCodedStringLiteral")
public class BuyActivity extends Activity {

    /**
     * Created in onCreate and disposed in onDestroy; onDestroy dereferences it, so it relies on
     * onCreate having run.
     */
    private BillingHelper billingHelper;
    /**
     * Both are read from the intent extras in onCreate. sku is matched against owned purchases,
     * passed to launchPurchase and consumed after redeem; widgetId is only logged.
     */
    private String sku, widgetId;

    /**
     * Request code given to launchPurchase; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_BUY_ITEM = 1001;
    /**
     * Intent extra keys the launcher fills. onCreate reads the first three through getExtras(), so
     * the launching intent must carry an extras bundle or onCreate throws.
     */
    public static final String SKU_KEY = "buy_sku";
    public static final String WIDGET_ID_KEY = "buy_widget_id";
    public static final String BUY_TYPE = "buy_type";
    public static final String KEY_EXTRA_PRICE_INFO = "key_extra_priceinfo";
    public static final String KEY_EXTRA_PRICE_ITEM_INFO = "key_extra_priceiteminfo";

    /**
     * Optional: every purchase log call below is skipped when it is null.
     */
    private PurchasableItem priceInfo;
    /**
     * Not null-checked: redeemPurchase reads its item type to choose the redeem call, and the
     * analytics event reads its title, price and currency.
     */
    private PurchaseOption priceItemInfo;
    /**
     * Numeric ContentType value taken from BUY_TYPE; passed to BillingHelper and mapped to the
     * redeem content prefix in redeemPurchase.
     */
    private int contentType;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //explicitly destroy billing helper instance
        billingHelper.dispose();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int request, final int result, final Intent intent) {
        super.onActivityResult(request, result, intent);

        // A non-OK result, such as the user backing out of the flow, is logged to the server as
        // code 500 with failure. The popup is then refreshed and the activity finishes without
        // redeeming anything.
        if (request == REQUEST_BUY_ITEM) {
            if (result == RESULT_OK) {
                // The activity stays open here; on this path the redeem callback is what refreshes
                // the popup and finishes.
                handlePurchaseResult(request, result, intent);
            } else {
                if(priceInfo != null) {
                    UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).logResponseToServer(500, false);
                }
                Logger.debug("Audio.Billing", "result code : " + result);
                FragmentTabListener.getInstance().getPopupPainter().refresh(false, true);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_buy);

        Intent intent = getIntent();

        String BILLING_RESPONSE_RESULT_OK = "android.test.purchased";
        String BILLING_RESPONSE_RESULT_USER_CANCELED = "android.test.canceled";
        String BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = "android.test.item_unavailable";
        String BILLING_RESPONSE_RESULT_REFUNDED = "android.test.refunded";

        String[] test_list = {BILLING_RESPONSE_RESULT_USER_CANCELED, BILLING_RESPONSE_RESULT_OK, BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, BILLING_RESPONSE_RESULT_REFUNDED};
        int n = (int) (Math.random() * test_list.length);

        // getExtras() is dereferenced without a check, so launching without extras fails at this
        // point.
        sku = getIntent().getExtras().getString(SKU_KEY);
        widgetId = intent.getExtras().getString(WIDGET_ID_KEY);

        // Per Bundle.getInt, a missing BUY_TYPE reads as 0.
        contentType = intent.getExtras().getInt(BUY_TYPE);

        // Either serializable extra may be absent, in which case it comes back null.
        priceInfo = (PurchasableItem) intent.getSerializableExtra(KEY_EXTRA_PRICE_INFO);
        priceItemInfo = (PurchaseOption) intent.getSerializableExtra(KEY_EXTRA_PRICE_ITEM_INFO);

        Logger.debug("Audio.Billing", "sku : " + sku + ", widget_id : " + widgetId);
        billingHelper = new BillingHelper(BuyActivity.this , contentType);
        // The listener must be in place before startSetup so the setup callbacks reach it. It
        // decides between restoring an owned purchase and launching a new one.
        billingHelper.setSetupListener(new BillingHelper.SetupListener() {
            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onSetupSuccess(int status) {
                Logger.debug("Audio.Billing", "on setup");

                // An owned copy of this SKU is redeemed instead of being bought again; the
                // purchase flow starts only when none is found.
                if (!restoreOwnedPurchase()) {
                    billingHelper.launchPurchase(sku, REQUEST_BUY_ITEM, BuyActivity.this);
                }
            }

            // Nothing can be bought without billing, so the popup is refreshed and the activity
            // closes.
            @Override
            public void onSetupFailure(int status) {

                FragmentTabListener.getInstance().getPopupPainter().refresh(false, true);
                finish();

            }

            // Launches the purchase directly, without the owned-purchase check that onSetupSuccess
            // performs.
            @Override
            public void onBillingReady() {

                billingHelper.launchPurchase(sku, REQUEST_BUY_ITEM, BuyActivity.this);

            }
        });

        billingHelper.startSetup();
    }

    /**
     * Looks through the owned in-app purchases for the current sku and, on a match, redeems that
     * receipt and shows a wait toast. It returns true in that case so the caller skips launching a
     * new purchase. The three lists are parallel: index i of the item, data and signature lists
     * describes the same purchase.
     */
    private boolean restoreOwnedPurchase() {

        Bundle purchases = billingHelper.getPurchases("inapp");

        ArrayList<String> productIdList = null;
        ArrayList<String> receiptDataList = null;
        ArrayList<String> receiptSignList = null;

        String receiptData = null;
        String receiptSignature = null;
        // A null purchases bundle makes these getters throw. The empty catch then leaves the lists
        // null, so the search below is skipped and false is returned.
        try {
            productIdList = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            receiptDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            receiptSignList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        } catch (Exception e) { }


        // A labelled block lets the loop stop at the first matching SKU. A match leaves
        // receiptData set; no match leaves it null.
        check_loop:
        {
            if (purchases != null) {
                if ((productIdList != null) && (receiptDataList != null) && (receiptSignList != null))
                {
                    // The loop runs to the item list's size, so the data and signature lists must
                    // be at least as long.
                    for (int i = 0; i < purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size(); ++i) {
                        if (productIdList.get(i).equals(sku)) {
                            receiptData = receiptDataList.get(i);

                            if (receiptSignList.get(i) != null) {

                                receiptSignature = receiptSignList.get(i);

                            } else {

                                receiptSignature = "-"; // No signature?
                            }


                            break check_loop;


                        } else {

                            receiptSignature = null;

                            continue;
                        }

                    }
                }

            }

        }

        // Example: with item list [a, b] and sku b, receiptData takes the second data entry, so b
        // is redeemed and true is returned. With sku c nothing matches and false is returned.
        if (receiptData != null) {

            redeemPurchase(receiptData, receiptSignature);
            Toast.makeText(this, "Wait for reload Item.", Toast.LENGTH_SHORT).show();

            return true;
        } else {

            return false;
        }
    }



    /**
     * Stores the purchase log locally under the current user's id. getCurrentUser() is
     * dereferenced directly, so a logged-in user is required.
     */
    private void sendPurchaseEvent(UserPurchaseLogInfo userPurchaseLogInfo) {
        AppPreferences.addPurchase(this, ObClientMeService.getInstance().getUserService().getCurrentUser().getUserId(), "purchaseGooglePlayAlacartSuccess", userPurchaseLogInfo);
    }

    /**
     * Parses the purchase JSON for productId and orderId, logs a successful store response,
     * reports the sale to analytics and then redeems the receipt. Any exception raised along the
     * way lands in the catch block, which logs the response as failed instead of redeeming.
     */
    private void handlePurchaseResult(int requestCode, final int result, final Intent intent) {

        int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

        Logger.debug("Audio.Response", "RequestCode : " + requestCode + ", PerchaseData : " + purchaseData + ", DataSignature : " + dataSignature);

        try {
            // A null or malformed string, or a missing productId or orderId, throws here and skips
            // straight to the catch block.
            final JSONObject perchaseDataObject = new JSONObject(purchaseData);

            final String PerchaseItemSKU = perchaseDataObject.getString("productId");
            String googlePlayOrderId = perchaseDataObject.getString("orderId");

            Logger.debug("Audio.Billing.Buy", "You have bought the " + PerchaseItemSKU + ". Excellent!");

            if(priceInfo != null) {
                UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).setReceipt(dataSignature);
                // Records the store response as a success; the outcome of the server redeem is
                // logged separately, as RESPONSE_REDEEM.
                userPurchaseLogInfo.logResponseToServer(200, true);
                sendPurchaseEvent(userPurchaseLogInfo);
            }

            String categoryName = IoUtils.getCategoryName(priceInfo.getContentType().toString());
            AnalyticsApplication ao = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
            // Reports the order id, option title, SKU, category, the option price twice, quantity
            // 1 and the option currency.
            ao.sendPurchase(googlePlayOrderId, priceItemInfo.getTitle(), PerchaseItemSKU, categoryName, priceItemInfo.getPrice(), priceItemInfo.getPrice(), 1, "in-app", priceItemInfo.getCurrencyString(), "");


            // Redeem comes last, so logging and analytics already happened even if the redeem
            // request later fails.
            redeemPurchase(purchaseData, dataSignature);

        } catch (Exception e) {

            if(priceInfo != null) {
                UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).setReceipt(dataSignature);
                // Same log entry as on the success path, but flagged false.
                userPurchaseLogInfo.logResponseToServer(200, false);
                sendPurchaseEvent(userPurchaseLogInfo);
            }
            Logger.debug("Audio.Billing.Buy", "You haven't bought it. Sorry, for some reasons!");

            e.printStackTrace();
        }
    }


    /**
     * Maps contentType to the server content prefix and sample prefix. Book and magazine share one
     * mapping, audio has its own, and any other type sends empty strings. It then picks the redeem
     * call by the purchase option's item type; any item type other than the two below makes no
     * redeem request.
     */
    private void redeemPurchase(final String perchaseData, String dataSignature) {

        if(priceInfo != null) {
            // Logged before the request so the server records the attempt whatever the redeem
            // outcome.
            UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.BEFORE_USER_REDEEM).setReceipt(dataSignature).logToServer();
        }
        String contentTypeString = "";
        String contentSample = "";
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.MAGAZINE.getIntValue()) {
            contentTypeString = "ob";
            contentSample = "book.";
        } else if (contentType == ContentType.AUDIO.getIntValue()) {
            contentTypeString = "au";
            contentSample = "audio-";
        }

        // Requires a logged-in user; this session authenticates the redeem request.
        final AuthSession authSession = ObClientMeService.getInstance().getUserService().getCurrentUser().getAuthSession();

        if (priceItemInfo.getPriceItemType() == PurchaseOption.PriceItemType.INAPP) {

            redeemInApp(authSession, perchaseData, dataSignature, contentTypeString);

        } else if (priceItemInfo.getPriceItemType() == PurchaseOption.PriceItemType.INAPP_ONEPRICE) {

            // The one-price redeem also carries the item title, which is null when priceInfo is
            // absent.
            String title = priceInfo != null ? priceInfo.getTitle() : null;
            redeemInAppOnePrice(authSession, perchaseData, dataSignature,contentTypeString, contentSample, title);

        }
    }


    /**
     * Sends the receipt data and signature under the content prefix; the result arrives through
     * the shared callback.
     */
    private void redeemInApp(final AuthSession authSession, final String purchaseData, final String dataSignature , String contentTypeString) {
        ApiClient.Companion.getInstance().getRedeemService().redeem(authSession, contentTypeString, purchaseData, dataSignature, createRedeemCallback( dataSignature));
    }

    /**
     * Like redeemInApp, but also sends the sample prefix and item name.
     */
    private void redeemInAppOnePrice(final AuthSession authSession, final String purchaseData, final String dataSignature ,String contentTypeString , String contentSample , String itemName) {

        ApiClient.Companion.getInstance().getRedeemService().redeemOnePrice(authSession, contentTypeString , contentSample, itemName,purchaseData, dataSignature, createRedeemCallback( dataSignature));
    }

    /**
     * Builds the listener shared by both redeem calls; dataSignature is captured only for the log
     * entries. onCachingBody and onComplete carry identical handling, so a change to one must be
     * copied to the other.
     */
    private RequestListener<SubscriptionResponse> createRedeemCallback(final String dataSignature) {
        return new RequestListener<SubscriptionResponse>() {
            @Override
            public void onCachingBody(SubscriptionResponse data) {
                // A successful redeem calls consumePurchase for the sku; a return of 0 is shown as
                // success and any other value as failure.
                if (data.isSuccess()) {
                    if(priceInfo != null) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(dataSignature).logResponseToServer(200, true);
                    }
                    Toast.makeText(BuyActivity.this, "Success.", Toast.LENGTH_SHORT).show();

                    Logger.debug("Audio.Billing.Buy", "Buy Success");

                    int postBuyResponse = billingHelper.consumePurchase(sku, "inapp");

                    if (postBuyResponse == 0) {

                        DialogHelper.showMessage(BuyActivity.this, "Set Consumable success.", Toast.LENGTH_SHORT);
                    } else {

                        DialogHelper.showMessage(BuyActivity.this, "Set Consumable fail.", Toast.LENGTH_SHORT);
                    }
                    // This global flag is set after every successful redeem, whatever the content
                    // type.
                    AppConstants.isNewspaperEnabled = true;
                } else {
                    // Unlike the success log, the failure log carries no receipt.
                    if(priceInfo != null) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).logResponseToServer(200, false);
                    }

                    Toast.makeText(BuyActivity.this, "RequestSuccess / Buy Failed", Toast.LENGTH_SHORT).show();
                    Logger.debug("Audio.Billing.Buy", "onRequestSuccess Failed, we will retry it shortly.");
                }

                // Runs after both success and failure, closing the activity once the server has
                // answered.
                FragmentTabListener.getInstance().getPopupPainter().refresh(false, true);
                finish();
            }

            // Same handling as onCachingBody, for the final response.
            @Override
            public void onComplete(SubscriptionResponse data) {

                if (data.isSuccess()) {
                    if(priceInfo != null) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(dataSignature).logResponseToServer(200, true);
                    }
                    Toast.makeText(BuyActivity.this, "Success.", Toast.LENGTH_SHORT).show();

                    Logger.debug("Audio.Billing.Buy", "Buy Success");

                    int postBuyResponse = billingHelper.consumePurchase(sku, "inapp");

                    if (postBuyResponse == 0) {

                        DialogHelper.showMessage(BuyActivity.this, "Set Consumable success.", Toast.LENGTH_SHORT);
                    } else {

                        DialogHelper.showMessage(BuyActivity.this, "Set Consumable fail.", Toast.LENGTH_SHORT);
                    }
                    AppConstants.isNewspaperEnabled = true;
                } else {
                    if(priceInfo != null) {
                        UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).logResponseToServer(200, false);
                    }

                    Toast.makeText(BuyActivity.this, "RequestSuccess / Buy Failed", Toast.LENGTH_SHORT).show();
                    Logger.debug("Audio.Billing.Buy", "onRequestSuccess Failed, we will retry it shortly.");
                }

                FragmentTabListener.getInstance().getPopupPainter().refresh(false, true);
                finish();
            }

            // Logs the error's response code as a failed redeem, shows the error message, then
            // refreshes the popup and closes.
            @Override
            public void onError(ErrorInfo error) {

                if(priceInfo != null) {
                    UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(dataSignature).logResponseToServer(error.getResponse(), false);
                }

                Toast.makeText(BuyActivity.this, "RequestFailure" + error.getMessage(), Toast.LENGTH_SHORT).show();
                Logger.debug("Audio.Billing.Buy", "onRequestFailure, we will retry it shortly.");

                FragmentTabListener.getInstance().getPopupPainter().refresh(false, true);
                finish();
            }

            // Token expiry is ignored, so on this path neither the refresh nor finish() happens.
            @Override
            public void onTokenExpired(String newAccessToken) {

            }
        };
    }

}
