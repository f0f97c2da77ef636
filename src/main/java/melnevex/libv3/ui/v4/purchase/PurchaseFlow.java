/*
 * Drives the purchase of one purchasable item from a chosen price option, sending each option to
 * an in-app store checkout, a free redeem, the shared cart, or an AIS carrier-code payment.
 * startPurchase is the entry point. It checks login, then branches on content type and on the
 * option's price type and purchase method. Most branches first ask a server whether the item can
 * still be bought and continue from the asynchronous reply. Instance fields hold state shared
 * across those replies: the progress dialog, the pending purchase code and the entered AIS code.
 * On the AIS path, handleAisPurchase must set pendingPurchaseCode before the subscriber check, the
 * channel lookup and the code request read it. Subclasses learn the outcome through
 * onPurchaseFinished, onPurchaseFailed and onAlreadyOwned.
 */
package melnevex.libv3.ui.v4.purchase;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import com.async.task.TaskRunner;
import melnevex.lib.IoUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.payment.model.PaymentChannelInfo;
import melnevex.lib.ookbeeme.service.payment.model.PaymentChannelResponse;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.PaymentChannelListener;
import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.lib.urls.AisPaymentManager;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.audio.AudioDownloadListener;
import melnevex.lib.v3.audio.AudioDownloadItem;
import melnevex.lib.v3.audio.CompactItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.item.ContentItem;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.activity.WebViewPageActivity;
import melnevex.libv3.older.PaymentHelper;
import melnevex.libv3.service.session.PermissionRequest;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.service.shop.payment.PaymentResultInfo;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.utilities.IntentUtils;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Abstract so each screen decides what finishing, failing or already owning means. One instance
 * serves the single item given at construction but can run several purchases, because
 * startPurchase overwrites openAfterPurchase on each call.
 */
public abstract class PurchaseFlow {

    private FragmentActivity activity;
    private PurchasableItem contentInfo;
    private int contentType;
    /**
     * Carrier payment manager created once per flow. handleAisPurchase replaces its callback for
     * each AIS purchase. Its processing and registration state, stored phone number and charge
     * type feed the AIS dialogs and the confirmation text.
     */
    private AisPaymentManager paymentHelper;
    /**
     * Code typed into the AIS dialog. It is written when Confirm is pressed there and read by the
     * Buy button in confirmPurchase, which passes it to the manager.
     */
    private String aisCode;
    private UserSession mainService;
    /**
     * At most one progress dialog exists at a time. showProgress does nothing while this field is
     * set, and hideProgress always clears it so the next showProgress builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Copied from each startPurchase call. The redeem paths open the success dialog only when it
     * is true.
     */
    private boolean openAfterPurchase;
    /**
     * Purchase code of the AIS purchase in progress. It is set after the can-purchase check
     * succeeds and read by the subscriber check, the channel lookup and the phone-number code
     * request.
     */
    private String pendingPurchaseCode;

    /**
     * Stores its arguments and builds the AIS manager; no dialog or network call happens until
     * startPurchase.
     */
    public PurchaseFlow(FragmentActivity activity, int contentType, PurchasableItem contentInfo) {
        this.activity = activity;
        this.contentType = contentType;
        this.paymentHelper = new AisPaymentManager(activity);
        this.contentInfo = contentInfo;
    }

    /**
     * Audio branches key on the int type passed to the constructor, while openOwnedItem and
     * addToCart read the ContentType enum of the item or option instead.
     */
    private boolean isAudioContent() {
        return contentType == ContentType.AUDIO.getIntValue();
    }

    /**
     * Scans the shared static cart. An entry matches when its purchase code equals the option's,
     * or when its item name equals the option's issue code and its quantity equals the option's
     * issue count. Example: an option with code P2, issue code 55 and count 3 matches an entry
     * P1/55/3 but not P1/55/1. An empty cart returns false without a loop.
     */
    private boolean isInCart(PurchaseOption purchaseOption) {
        boolean inCart = false;

        if (!PaymentDiscountDialog.DiscountCache.getCartItems().isEmpty()) {
            String purchaseCode = purchaseOption.getPurchaseCode();
            String issueCode = purchaseOption.getIssueCode();
            for (PaymentDiscountDialog.CartItem cartItem : PaymentDiscountDialog.DiscountCache.getCartItems()) {

                // addToCart makes getItemName return the item code, so the second test compares
                // the stored item code with this option's issue code.
                if (cartItem.getPurchaseCode().equals(purchaseCode)) {
                    return true;

                } else if (cartItem.getItemName().equals(issueCode) && cartItem.getQuantity() == purchaseOption.getIssueCount()) { /* issue code matched with the same quantity */
                    return true;
                }
            }
        }

        return inCart;
    }


    /**
     * Routing: no login goes to onPurchaseFailed; in-app price types go to a store check; FREE
     * goes to handleFreePurchase; a cart match shows the already-in-cart dialog; everything else
     * takes the AIS or standard cart path. Example: a non-audio option of type INAPP_ONEPRICE goes
     * straight to requestGooglePlayPurchase without consulting the cart.
     */
    public void startPurchase(final PurchaseOption option, boolean openAfterPurchase) {
        // Stored before the login check so the value is in place for any asynchronous callback
        // that later reads it.
        this.openAfterPurchase = openAfterPurchase;

        // Stops before any dialog or network call and reports the failure to the subclass.
        if (!ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
            onPurchaseFailed();
            return;
        }

        // For audio, store price types are handled first. FREE is then checked before the cart, so
        // a free audio option is redeemed even when a matching cart entry exists.
        if (isAudioContent()) {
            if (option.getPriceItemType() == PurchaseOption.PriceItemType.INAPP || option.getPriceItemType() == PurchaseOption.PriceItemType.INAPP_ONEPRICE) {
                checkInAppPurchase(option);
                return;
            }
            // The comparison ignores case, so "free" and "FREE" both take the free path.
            if (option.getPurchaseMethod().equalsIgnoreCase("FREE")) {
                handleFreePurchase(option);
            } else {
                if (isInCart(option)) {
                    showAlreadyInLibraryDialog();
                } else {
                    handleStandardPurchase(option);
                }
            }

        } else {
            // For other types the cart is checked before the method. A FREE option that matches a
            // cart entry therefore shows the already-in-cart dialog instead of being redeemed.
            if (option.getPriceItemType() == PurchaseOption.PriceItemType.INAPP || option.getPriceItemType() == PurchaseOption.PriceItemType.INAPP_ONEPRICE) {
                requestGooglePlayPurchase(contentInfo.getItemCode(), option);
                return;
            } else if (isInCart(option)) {
                showAlreadyInLibraryDialog();
            } else {
                // A null purchase method cannot be routed. A generic error dialog appears on the
                // current activity, and no subclass callback runs.
                if (option.getPurchaseMethod() != null) {
                    if (option.getPurchaseMethod().equalsIgnoreCase("AIS")) {
                        handleAisPurchase(option);
                    } else if (option.getPurchaseMethod().equalsIgnoreCase("FREE")) {
                        handleFreePurchase(option);
                    } else {
                        handleStandardPurchase(option);
                    }
                } else {
                    Dialog invalidProductMsg = AlertDialogUtil.show(MelnevexConfig.getInstance().getCurrentActivity(), false,
                            "Error!",
                            "There was an error. Contact support for more information",
                            MelnevexConfig.getInstance().getContext().getString(melnevex.lib.AppResources.StringIds.ok), null,
                            true, true, null, null);
                    // The dialog can only be closed through its button; touching outside does
                    // nothing.
                    invalidProductMsg.setCanceledOnTouchOutside(false);
                    invalidProductMsg.show();
                }
            }
        }
    }

    /**
     * Adds a paid option to the cart after a type-specific check: audio uses the audio
     * can-purchase call, SkillLane uses its own endpoint, and every other type uses
     * checkCanPurchase with the option's purchase code. Each success branch re-checks the cart
     * because the reply arrives asynchronously.
     */
    private void handleStandardPurchase(final PurchaseOption option) {
        if (isAudioContent()) {
            checkAlreadyOwned(contentInfo.getItemCode(), new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    // Re-checked here because the cart can change between startPurchase and this
                    // reply.
                    if (isInCart(option)) {
                        showAlreadyInLibraryDialog();
                    } else {
                        // Order matters. The entry must exist before the dialog so its View cart
                        // action finds a non-empty cart, and onPurchaseFinished comes last.
                        addToCart(option);
                        showAddedToCartDialog(option);
                        onPurchaseFinished();
                    }
                }

                @Override
                public void onFailure() {
                    // Reached when the server says the item cannot be bought. checkAlreadyOwned
                    // has already shown the message and called onAlreadyOwned.
                    onPurchaseFinished();
                }
            });
        } else if (contentType == ContentType.SKILLLANE.getIntValue()) {
            // SkillLane uses its own can-purchase endpoint, keyed by user id, storage folder name
            // and the item code rather than the option's purchase code.
            showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.please_wait));
            ApiClient.Companion.getInstance().getSkillLaneApi().requestCanPurchase(

                    ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getUserId(),
                    StorageManager.folderName, contentInfo.getItemCode(),
                    new RequestListener<ValueBooleanCore>() {
                        @Override
                        public void onCachingBody(ValueBooleanCore asyncCachingContent) {

                        }

                        @Override
                        public void onComplete(ValueBooleanCore asyncContent) {
                            hideProgress();
                            // A true value means the item may still be bought, so the option goes
                            // into the cart.
                            if (asyncContent.getData().getValue()) {
                                if (isInCart(option)) {
                                    showAlreadyInLibraryDialog();
                                } else {
                                    addToCart(option);
                                    showAddedToCartDialog(option);
                                    onPurchaseFinished();
                                }
                            } else {
                                Toast.makeText(activity, "canPurchase is " + asyncContent.getData().getValue(), Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onTokenExpired(String message) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // On error only the progress dialog is closed.
                            hideProgress();
                        }
                    });
        } else {
            // checkCanPurchase shows its own messages for refusals and network errors before
            // calling onFailure.
            checkCanPurchase(option.getPurchaseCode(), new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    if (isInCart(option)) {
                        showAlreadyInLibraryDialog();
                    } else {
                        addToCart(option);
                        showAddedToCartDialog(option);
                        onPurchaseFinished();
                    }
                }

                @Override
                public void onFailure() {
                    onPurchaseFinished();
                }
            });
        }
    }

    /**
     * Installs callbacks on the shared AIS manager, then checks the purchase code unless a payment
     * is already running. Registered users go straight to the confirmation dialog. Others go
     * through the subscriber check and, if needed, phone entry. The manager later calls
     * onRequestCode to open the code dialog and onConfirm to show the confirmation.
     */
    private void handleAisPurchase(final PurchaseOption option) {
        // Set before the check so that a code request made later from the phone dialog reaches
        // this option's handlers. Each AIS purchase overwrites the previous callback.
        paymentHelper.setCallback(new AisPaymentManager.Callback() {
            @Override
            public void onRequestCode() {
                startPaymentFlow(option);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                confirmPurchase(option);
            }

            @Override
            public void onRefreshLibrary() {
                // Forwards the manager's refresh request to the library tab listener with both
                // flags false.
                FragmentTabListener.getInstance().getCallback().onLibraryChanged(false, false);
            }
        });

        // Skips everything while the manager reports a payment in progress, so repeated taps do
        // not start a second check.
        if (!paymentHelper.isProcessing()) {
            checkCanPurchase(option.getPurchaseCode(), new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    // Stored before branching because the subscriber check, channel lookup and
                    // code request all read it from the field.
                    pendingPurchaseCode = option.getPurchaseCode();
                    if (paymentHelper.isRegistered()) {
                        // checkCanPurchase has already closed progress. hideProgress accepts an
                        // absent dialog, so this call only clears the field.
                        hideProgress();
                        confirmPurchase(option);
                    } else {
                        checkAisSubscription();
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Redeems a free option without the cart. Audio checks ownership, then adds the item to the
     * library. SkillLane checks through its endpoint, then redeems. Other types check the purchase
     * code, then buy through PaymentHelper. The SkillLane test here reads the option's
     * ContentType, while handleStandardPurchase reads the constructor's int.
     */
    private void handleFreePurchase(final PurchaseOption option) {
        if (isAudioContent()) {
            checkAlreadyOwned(contentInfo.getItemCode(), new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    redeemFreeAudio(option);
                }

                @Override
                public void onFailure() {

                }
            });
        } else if (option.getContentType() == ContentType.SKILLLANE) {
            showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.please_wait));
            ApiClient.Companion.getInstance().getSkillLaneApi().requestCanPurchase(
                    ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getUserId(),
                    StorageManager.folderName, contentInfo.getItemCode(),
                    new RequestListener<ValueBooleanCore>() {
                        @Override
                        public void onCachingBody(ValueBooleanCore asyncCachingContent) {

                        }

                        @Override
                        public void onComplete(ValueBooleanCore asyncContent) {
                            hideProgress();
                            // True means the item is not owned yet. False shows a short message
                            // and reports the item as already owned to the subclass.
                            if (asyncContent.getData().getValue()) {
                                redeemItem(option);
                            } else {
                                DialogHelper.showMessage(activity,
                                        "already purchase"
                                        , Toast.LENGTH_LONG);

                                onAlreadyOwned();
                            }

                        }

                        @Override
                        public void onTokenExpired(String message) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            hideProgress();
                        }
                    });
        } else {
            checkCanPurchase(option.getPurchaseCode(), new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    // Refusals and errors were handled inside checkCanPurchase; only success
                    // continues to the redeem.
                    redeemItem(option);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Completes a free purchase. Non-SkillLane options are bought with quantity 1 through
     * PaymentHelper; SkillLane options go through the SkillLane redeem keyed by issue code. Both
     * success paths refresh the library cache before reporting ownership, so the item is in the
     * local library when the success dialog or openOwnedItem looks it up.
     */
    private void redeemItem(final PurchaseOption option) {
        if (option.getContentType() != ContentType.SKILLLANE) {
            // A local PaymentHelper, separate from the AIS manager held in the field.
            PaymentHelper paymentHelper = new PaymentHelper(activity);
            paymentHelper.purchaseItem(option, 1, new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    // Progress is opened again because checkCanPurchase closed the earlier dialog
                    // before this call.
                    showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.updating_library));
                    LibraryCache.refreshLibraryCache(activity, new TaskRunner.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            // Ownership is reported before the success dialog.
                            // showPurchaseSuccessDialog hides progress itself, and the later
                            // hideProgress covers the case where no dialog is shown.
                            onAlreadyOwned();
                            if (openAfterPurchase) {
                                showPurchaseSuccessDialog(option);
                            }
                            hideProgress();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    onPurchaseFinished();
                }
            });
        } else {
            ApiClient.Companion.getInstance().getSkillLaneApi().requestRedeem(
                    ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getUserId(),
                    StorageManager.folderName, option.getIssueCode(),
                    new RequestListener<BooleanCore>() {
                        @Override
                        public void onCachingBody(BooleanCore asyncCachingContent) {

                        }

                        @Override
                        public void onComplete(BooleanCore asyncContent) {
                            // Same refresh, ownership report and optional success dialog as the
                            // PaymentHelper branch above.
                            showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.updating_library));
                            LibraryCache.refreshLibraryCache(activity, new TaskRunner.ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean aBoolean) {
                                    onAlreadyOwned();
                                    if (openAfterPurchase) {
                                        showPurchaseSuccessDialog(option);
                                    }
                                    hideProgress();
                                }
                            });
                        }

                        @Override
                        public void onTokenExpired(String message) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // A redeem error only tells the subclass the flow ended; no message is
                            // shown.
                            onPurchaseFinished();
                        }
                    });
        }
    }

    /**
     * Adds a free audiobook to the library by item code, then refreshes the library cache and
     * reports ownership before the optional success dialog.
     */
    private void redeemFreeAudio(final PurchaseOption option) {
        PaymentHelper paymentHelper = new PaymentHelper(activity);
        showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.please_wait));
        paymentHelper.addToLibrary(contentInfo.getItemCode(), new PurchaseCompleteListener() {
            @Override
            public void onSuccess() {
                // showProgress keeps a dialog that is already open, so the please-wait dialog
                // opened above stays on screen through the refresh.
                showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.updating_library));
                LibraryCache.refreshLibraryCache(activity, new TaskRunner.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        onAlreadyOwned();
                        if (openAfterPurchase) {
                            showPurchaseSuccessDialog(option);
                        }
                        hideProgress();
                    }
                });
            }

            @Override
            public void onFailure() {
                // Progress is closed before the subclass is told the flow ended.
                hideProgress();
                onPurchaseFinished();
            }
        });
    }

    /**
     * Asks the audio API whether this item can still be bought. Yes calls callback.onSuccess. No
     * shows a message, calls onAlreadyOwned, then callback.onFailure. A network error bypasses the
     * callback and instead calls onPurchaseFinished and toasts the error message.
     */
    private void checkAlreadyOwned(String audioContentItemId, final PurchaseCompleteListener callback) {
        showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.please_wait));
        ApiClient.Companion.getInstance().getAudioApi().requestCanPurchase(ObClientMeService.getInstance().getAccountManager().getAccount().getSession(), audioContentItemId, new RequestListener<AudioLibraryResponse>() {
            @Override
            public void onCachingBody(AudioLibraryResponse audioCachingResponse) {

            }

            @Override
            public void onComplete(AudioLibraryResponse audioResponse) {
                hideProgress();
                if (audioResponse.getData().canPurchase()) {
                    callback.onSuccess();
                } else {
                    DialogHelper.showMessage(activity,
                            "already purchase"
                            , Toast.LENGTH_LONG);
                    onAlreadyOwned();
                    callback.onFailure();
                }
            }

            @Override
            public void onTokenExpired(String message) {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                onPurchaseFinished();
                hideProgress();
                Toast.makeText(activity, errorInfo.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Audio store purchase. It checks the audio can-purchase endpoint with the item code, logs the
     * reply, and on success opens the store purchase screen, passing the item code as the widget
     * id.
     */
    private void checkInAppPurchase(final PurchaseOption purchaseOption) {
        final String issueCode = contentInfo.getItemCode();

        final String purchaseCode = purchaseOption.getPurchaseCode();

        final MessageDialogHelper messageDialog = new MessageDialogHelper(activity);
        // A loading dialog separate from progressDialog, dismissed in both the complete and the
        // error callbacks.
        messageDialog.show(false, ActivityUtils.getString(activity, melnevex.libv3.AppResources.StringIds.loading));

        ApiClient.Companion.getInstance().getAudioApi().requestCanPurchase(ObClientMeService.getInstance().getAccountManager().getAccount().getSession(), issueCode, new RequestListener<AudioLibraryResponse>() {

            @Override
            public void onComplete(AudioLibraryResponse audioResponse) {
                // The log entry is built for every reply, so both yes and no are reported with
                // status 200 and the outcome flag.
                UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(contentInfo, purchaseCode, UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                messageDialog.dismissDialog();
                if (audioResponse.getData().canPurchase()) {
                    userPurchaseLogInfo.logResponseToServer(200, true);
                    launchBuyActivity(issueCode, purchaseCode, purchaseOption);
                } else {
                    userPurchaseLogInfo.logResponseToServer(200, false);
                    Toast.makeText(activity, "You already have this item on your library.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCachingBody(AudioLibraryResponse audioCachingResponse) {

            }

            @Override
            public void onError(ErrorInfo error) {
                // A null error still closes the dialog but logs and shows nothing.
                if (error != null) {
                    UserPurchaseLogInfo.with(contentInfo, purchaseCode, UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(error.getResponse(), false);
                    DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                }
                messageDialog.dismissDialog();
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    /**
     * Store checkout for non-audio items. It logs a before-check event, then picks an endpoint by
     * price type. INAPP asks whether the product code can be bought. INAPP_ONEPRICE asks the
     * server to prepare a one-price purchase for the user, code and widget id. A positive reply
     * launches BuyActivity; any other price type only closes the loading dialog.
     */
    private void requestGooglePlayPurchase(final String widgetId, final PurchaseOption purchaseOption) {
        UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.BEFORE_CANPURCHASE).logToServer();

        final MessageDialogHelper messageDialog = new MessageDialogHelper(activity);
        messageDialog.show(false, ActivityUtils.getString(activity, melnevex.libv3.AppResources.StringIds.loading));
        if (purchaseOption.getPriceItemType() == PurchaseOption.PriceItemType.INAPP) {
            NewObService.Companion.getInstance().getObBookAPI().requestCanPurchaseProductGooglePlay(purchaseOption.getPurchaseCode(), new RequestListener<CanPurchaseProductGooglePlayRequestResult>() {

                // Success needs a non-null result, non-null data and isSuccess true. A refusal
                // that carries a message shows it, and every non-success ends with a 200/false
                // log.
                @Override
                public void onComplete(CanPurchaseProductGooglePlayRequestResult asyncContent) {
                    UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                    messageDialog.dismissDialog();
                    if (asyncContent != null && asyncContent.getData() != null) {
                        if (asyncContent.getData().isSuccess()) {
                            userPurchaseLogInfo.logResponseToServer(200, true);
                            launchBuyActivity(widgetId, purchaseOption.getPurchaseCode(), purchaseOption);
                            return;
                        } else if (asyncContent.getData().getMessage() != null) {
                            Toast.makeText(activity, asyncContent.getData().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    userPurchaseLogInfo.logResponseToServer(200, false);
                }

                // The cached body is handled like the live reply, so a positive cached answer
                // launches the purchase screen without waiting for the network.
                @Override
                public void onCachingBody(CanPurchaseProductGooglePlayRequestResult asyncCachingContent) {
                    UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                    messageDialog.dismissDialog();
                    if (asyncCachingContent != null && asyncCachingContent.getData() != null) {
                        if (asyncCachingContent.getData().isSuccess()) {
                            userPurchaseLogInfo.logResponseToServer(200, true);
                            launchBuyActivity(widgetId, purchaseOption.getPurchaseCode(), purchaseOption);
                            return;
                        } else if (asyncCachingContent.getData().getMessage() != null) {
                            Toast.makeText(activity, asyncCachingContent.getData().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    userPurchaseLogInfo.logResponseToServer(200, false);
                }

                @Override
                public void onError(ErrorInfo error) {
                    messageDialog.dismissDialog();
                    if (error != null) {
                        UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(error.getResponse(), false);
                        DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        } else if (purchaseOption.getPriceItemType() == PurchaseOption.PriceItemType.INAPP_ONEPRICE) {
            // The prepare call is keyed by the session user id, the purchase code and the widget
            // id.
            int userId = ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getUserId();
            String purchaseCode = purchaseOption.getPurchaseCode();
            String refCode = contentInfo.getItemCode();
            final String finalWidgetId = widgetId;
            NewObService.Companion.getInstance().getObUserLibraryAPI().requestPreparePurchaseOnePriceGooglePlay(userId, purchaseCode, finalWidgetId, new RequestListener<ValueBooleanCore>() {
                @Override
                public void onCachingBody(ValueBooleanCore asyncCachingContent) {
                    messageDialog.dismissDialog();
                    UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                    // Requires data whose value is true. A body carrying an error shows that
                    // error's message, and any answer other than true logs 200/false.
                    if (asyncCachingContent != null && asyncCachingContent.getData() != null && asyncCachingContent.getData().getValue()) {
                        userPurchaseLogInfo.logResponseToServer(200, true);
                        launchBuyActivity(widgetId, purchaseOption.getPurchaseCode(), purchaseOption);
                        return;
                    } else if (asyncCachingContent != null && asyncCachingContent.getError() != null) {
                        DialogHelper.showMessage(activity, asyncCachingContent.getError().getMessage(), Toast.LENGTH_LONG);
                    }
                    userPurchaseLogInfo.logResponseToServer(200, false);
                }

                @Override
                public void onComplete(ValueBooleanCore asyncContent) {
                    // Handled the same way as the cached body above.
                    messageDialog.dismissDialog();
                    UserPurchaseLogInfo userPurchaseLogInfo = UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                    if (asyncContent != null && asyncContent.getData() != null && asyncContent.getData().getValue()) {
                        userPurchaseLogInfo.logResponseToServer(200, true);
                        launchBuyActivity(widgetId, purchaseOption.getPurchaseCode(), purchaseOption);
                        return;
                    } else if (asyncContent != null && asyncContent.getError() != null) {
                        DialogHelper.showMessage(activity, asyncContent.getError().getMessage(), Toast.LENGTH_LONG);
                    }
                    userPurchaseLogInfo.logResponseToServer(200, false);
                }

                @Override
                public void onTokenExpired(String message) {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    messageDialog.dismissDialog();
                    if (errorInfo != null) {
                        UserPurchaseLogInfo.with(contentInfo, purchaseOption.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(errorInfo.getResponse(), false);
                        DialogHelper.showMessage(activity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            // startPurchase calls this method only for the two in-app types, but the dialog is
            // still closed for any other type.
            messageDialog.dismissDialog();
        }
    }

    /**
     * Shared server check by purchase code, used by the standard, free and AIS paths. It opens
     * progress, calls the product can-purchase endpoint with user id, folder name and access
     * token, and reports through the given listener. Refusals show the server message. Those
     * containing "already purchase" also report ownership to the subclass first.
     */
    private void checkCanPurchase(String purchaseCode, final PurchaseCompleteListener callback) {
        // The guard is needed because the message is read from the activity's resources before
        // showProgress runs.
        if (activity != null)
            showProgress(activity.getResources().getString(melnevex.libv3.AppResources.StringIds.please_wait));

        // The user id and access token come from the current account session, so a logged-in
        // account is required here.
        int userId = ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getUserId();
        String putFolderName = StorageManager.folderName;
        String accessToken = ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getAccessToken();
        NewObService.Companion.getInstance().getObUserLibraryAPI().requestCanPurchaseProduct(purchaseCode, userId, putFolderName, accessToken, new RequestListener<PaymentResultCore>() {
            @Override
            public void onCachingBody(PaymentResultCore asyncCachingContent) {
                hideProgress();
                PaymentResultInfo result = asyncCachingContent.getResult();

                if (result.isSuccess()) {
                    callback.onSuccess();
                } else {
                    // Example: the server message "item already purchased" contains the phrase.
                    // The user sees "already purchase", then the full message, and onAlreadyOwned
                    // runs before callback.onFailure.
                    if (result.getMessage().contains("already purchase")) {
                        DialogHelper.showMessage(activity, "already purchase", Toast.LENGTH_LONG);
                        onAlreadyOwned();
                    }
                    DialogHelper.showMessage(activity, result.getMessage(), Toast.LENGTH_LONG);
                    callback.onFailure();
                }
            }

            @Override
            public void onComplete(PaymentResultCore asyncContent) {
                // Identical handling to the cached body above.
                hideProgress();
                PaymentResultInfo result = asyncContent.getResult();

                if (result.isSuccess()) {
                    callback.onSuccess();
                } else {
                    if (result.getMessage().contains("already purchase")) {
                        DialogHelper.showMessage(activity, "already purchase", Toast.LENGTH_LONG);
                        onAlreadyOwned();
                    }
                    DialogHelper.showMessage(activity, result.getMessage(), Toast.LENGTH_LONG);
                    callback.onFailure();
                }
            }

            @Override
            public void onTokenExpired(String errMessage) {
                // Token expiry only closes progress; the listener is not called.
                hideProgress();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                hideProgress();
                // A network error shows a generic retry message and reports failure to the
                // listener.
                DialogHelper.showMessage(activity, "Connection problems, Please try again.", Toast.LENGTH_LONG);
                callback.onFailure();
            }
        });
    }

    /**
     * Logs the hand-off, then starts BuyActivity with the SKU, widget id, int content type, and
     * the item and option as extras. It ends the flow at once, so the store result is handled by
     * BuyActivity rather than by this class.
     */
    private void launchBuyActivity(String widgetId, String purchaseCode, PurchaseOption purchaseOption) {
        UserPurchaseLogInfo.with(contentInfo, purchaseCode, UserPurchaseLogInfo.ActionCode.BEFORE_REQUEST_PURCHASE_PLAYSTORE).logToServer();

        Intent intent = new Intent(activity, BuyActivity.class);
        intent.putExtra("buy_sku", purchaseCode);
        intent.putExtra("buy_widget_id", widgetId);
        intent.putExtra("buy_type", contentType);
        // Both objects go into the intent as extras, so their types must be storable in an Intent
        // as Serializable or Parcelable.
        intent.putExtra("key_extra_priceinfo", contentInfo);
        intent.putExtra("key_extra_priceiteminfo", purchaseOption);
        activity.startActivity(intent);
        onPurchaseFinished();
    }

    /**
     * Decides whether the success dialog may offer to open the item. Non-subscription options
     * count as owned. For subscriptions it loads local magazine issues under the item's head code
     * and checks whether the last one in the list has this item's code; an empty list gives false.
     * Example: issues [A, B] with item code B gives true; item code A gives false.
     */
    private boolean isLatestIssueOwned(PurchaseOption purchaseOption) {
        boolean latestIssueOwned;

        if (purchaseOption.isSubscriptionIssues()) {
            List<UserLibraryInfo> magazineIssuesInLibrary = OrmUserLibraryDatabaseManager.getInstance(activity, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey()).getMagazineByHeadCode(contentInfo.getHeadCode());

            if (magazineIssuesInLibrary.size() > 0) {
                UserLibraryInfo latestIssueInLibrary = magazineIssuesInLibrary.get(magazineIssuesInLibrary.size() - 1);

                if (latestIssueInLibrary.getIssueCode().equals(contentInfo.getItemCode())) {
                    latestIssueOwned = true;
                } else {
                    latestIssueOwned = false;
                }
            } else {
                latestIssueOwned = false;
            }
        } else { /* regular issue */
            latestIssueOwned = true;
        }
        return latestIssueOwned;
    }

    /**
     * Final dialog after a successful free redeem. It optionally reloads the library, picks the
     * open-button label, records analytics and builds the message. The confirm handler ends the
     * flow. The cancel handler opens the item when it is owned, otherwise reloads the library, and
     * then ends the flow.
     */
    private void showPurchaseSuccessDialog(final PurchaseOption purchaseOption) {
        // A boolean resource controls this, so each app can choose whether the library reloads as
        // soon as a purchase completes.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(melnevex.libv3.AppResources.BoolIds.refresh_library_after_purchase)) {
            FragmentTabListener.getInstance().getCallback().onLibraryChanged(true, false);
        }

        Resources res = MelnevexConfig.getInstance().getContext().getResources();
        hideProgress();
        String okLabel;
        boolean alwaysShowPopup = contentInfo.isAlwaysShowPopup();


        // Uses the same test as onCancel below, so the label promises opening only when opening
        // will be tried. The label is listen for audio, learn for SkillLane, and read otherwise;
        // it falls back to OK when the item always shows the popup or the latest issue is not
        // owned.
        if (!alwaysShowPopup && isLatestIssueOwned(purchaseOption)) {
            if (isAudioContent()) {
                okLabel = res.getString(melnevex.libv3.AppResources.StringIds.listen_now);

            } else if (contentType == ContentType.SKILLLANE.getIntValue()) {
                okLabel = res.getString(melnevex.libv3.AppResources.StringIds.learn_now);
            } else {
                okLabel = res.getString(melnevex.libv3.AppResources.StringIds.read_now);
            }
        } else {
            /* default value */
            okLabel = res.getString(melnevex.libv3.AppResources.StringIds.ok);
        }


        final String msg;

        /* subscription */
        if (purchaseOption.isSubscriptionIssues()) {
            // Subscriptions track a subscribe event. Single items track an
            // add-to-cart event even though the item is already bought.
            trackItemOpened();

            // Example: purchase_success, a newline, check_in_library, the quoted title and a
            // period, then subscription_notice.
            msg = res.getString(melnevex.libv3.AppResources.StringIds.purchase_success)
                    + "\n" + res.getString(melnevex.libv3.AppResources.StringIds.check_in_library) + "\"" + purchaseOption.getTitle() + "\"."
                    + res.getString(melnevex.libv3.AppResources.StringIds.subscription_notice);

        } else {
            // Single items record an add-to-cart event for this item.
            trackCartAdd(contentInfo);
            msg = res.getString(melnevex.libv3.AppResources.StringIds.purchase_success)
                    + "\n\"" + purchaseOption.getTitle() + "\" "
                    + res.getString(melnevex.libv3.AppResources.StringIds.added_to_library);
        }

        AlertDialogUtil.show(activity, true, res.getString(melnevex.libv3.AppResources.StringIds.purchase_completed), msg,
                res.getString(melnevex.libv3.AppResources.StringIds.continue_shopping),
                okLabel
                , false, true,
                new AlertDialogUtil.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        onPurchaseFinished();
                    }

                    @Override
                    public void onCancel() {
                        // Repeats the label test at click time so the action matches the label
                        // that was shown.
                        if (!contentInfo.isAlwaysShowPopup() && isLatestIssueOwned(purchaseOption)) {
                            // Opening needs storage permission. The item opens when permission is
                            // granted now or the check finds it already held; a denial does
                            // nothing.
                            new PermissionRequest()
                                    .setContext(activity)
                                    .setPermissions(PermissionChecker.STORAGE_PERMISSIONS)
                                    .setGroup(activity.getString(melnevex.lib.AppResources.StringIds.permission_rationale))
                                    .setListener(new PermissionRequest.PermissionListener() {
                                        @Override
                                        public void onGranted(String[] permissions) {
                                            openOwnedItem();

                                        }

                                        @Override
                                        public void onPermissionChecked(boolean b) {
                                            if (b) {
                                                openOwnedItem();
                                            }
                                        }

                                        @Override
                                        public void onDenied(String[] permissions) {

                                        }
                                    }).buildChecker().requestPermission();
                        } else {
                            // Otherwise only the library tab is reloaded.
                            FragmentTabListener.getInstance().getCallback().onLibraryChanged(true, true);

                        }
                        // Runs right after the permission request starts, not after it answers.
                        onPurchaseFinished();
                    }
                }, null);
    }

    /**
     * Opens the just-bought item. It falls back to the current activity when the flow's activity
     * is null or finishing, so dialogs are not built on a closing screen. Audio is downloaded,
     * then opened. Other types open from their local library record. SkillLane items without a
     * record go through an access check. Anything else reloads the library tab.
     */
    private void openOwnedItem() {
        FragmentActivity temporaryActivity = activity != null && !activity.isFinishing() ? activity : (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity();

        if (contentInfo != null) {
            if (contentInfo.getContentType() == ContentType.AUDIO) {
                // Audio item codes must be numeric here, because Integer.parseInt throws
                // NumberFormatException otherwise.
                downloadAndOpenAudio(Integer.parseInt(contentInfo.getItemCode()), new PurchaseDialog(temporaryActivity));

            } else {

                UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(temporaryActivity, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey()).getUserLibraryInfo(contentInfo.getItemCode());

                if (userLibraryInfo != null) {
                    // Opening is skipped without a message when the config refuses it.
                    if (MelnevexConfig.getInstance().canOpenContent(MelnevexConfig.getInstance().getCurrentActivity(), -1)) {
                        PurchaseDialog purchaseDialog = new PurchaseDialog(temporaryActivity);
                        purchaseDialog.setCanceledOnTouchOutside(false);

                        // Flags the record as coming from an action point before it is handed to
                        // the dialog.
                        userLibraryInfo.setIsFromActionPoint(true);
                        purchaseDialog.openContent(
                                temporaryActivity,
                                userLibraryInfo,
                                userLibraryInfo.isMatureContent()
                        );
                    }
                } else  if (contentInfo.getContentType() == ContentType.SKILLLANE) {
                    // An empty SkillLane item code skips the access check and reloads the library
                    // tab instead.
                    if (!TextUtils.isEmpty(contentInfo.getItemCode())) {
                        LibraryUtils.getInstance().checkAccessWithPrompt(contentInfo.getItemCode(), contentInfo.getTitle(), temporaryActivity, new TaskRunner.ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {

                            }
                        });
                    }else {
                        FragmentTabListener.getInstance().getCallback().onLibraryChanged(true, true);
                    }
                }else {
                    FragmentTabListener.getInstance().getCallback().onLibraryChanged(true, true);
                }
            }
        }
    }

    /**
     * Looks up the library record by numeric issue code; without one it toasts an error and stops.
     * Otherwise it shows the dialog and queues an audio download. On completion it saves audio as
     * the issue's active format, reloads the library and starts the reader intent.
     */
    private void downloadAndOpenAudio(int issueCode, final PurchaseDialog purchaseDialog) {
        final UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey()).getUserLibraryInfo(issueCode);

        if (userLibraryInfo == null) {
            Toast.makeText(activity, "error", Toast.LENGTH_LONG).show();
            return;
        }
        purchaseDialog.show();
        // The purchased audiobook is downloaded through the download queue; when it is done the
        // library is refreshed and the player opens.
        AudioDownloadItem downloadItem = new AudioDownloadItem(MelnevexConfig.getInstance().getContext(), userLibraryInfo, new AudioDownloadListener() {
            @Override
            public boolean isCancelled() {
                // Never reports cancelled, so the download ends only by stop, failure or
                // completion.
                return false;
            }

            @Override
            public void onStopped(CompactItem item) {
                // A stopped download closes the dialog and reloads the library but opens nothing.
                purchaseDialog.dismiss();
                FragmentTabListener.getInstance().getCallback().onLibraryChanged(true, false);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompleted(CompactItem item) {
                purchaseDialog.dismiss();
                // The format is saved before the reader starts, so this issue is recorded as
                // audio.
                LibraryUtils.getInstance().saveIssueFormat(item.getIssueCode(), ActiveFormat.Audio, true);
                FragmentTabListener.getInstance().getCallback().onLibraryChanged(true, false);
                Intent intent = IntentUtils.createReaderIntent(activity, userLibraryInfo);
                // Starts from the flow's activity, not the fallback chosen in openOwnedItem.
                activity.startActivity(intent);
            }

            @Override
            public void onFailed(CompactItem item) {
                // A failed download only closes the dialog.
                purchaseDialog.dismiss();
            }
        });
        // Queued under the record's issue code and content type with audio as the format; the
        // listener above receives the results.
        DownloadQueueManager.getInstance().addToQueue(new ContentItem(userLibraryInfo.getIssueCode(), userLibraryInfo.getContentType(), downloadItem, ActiveFormat.Audio), true);
    }

    /**
     * Sends a subscribe event with the item title and code through the activity's tracker. Any
     * exception is swallowed so tracking never stops the dialog, including a ClassCastException
     * when the activity is not an ObAppCompatActivity.
     */
    private void trackItemOpened() {
        try {
            ObAppCompatActivity activity = (ObAppCompatActivity) this.activity;
            activity.getTracker().trackSubscribe(this.contentInfo.getTitle(), this.contentInfo.getItemCode());
        } catch (Exception e) {
        }
    }

    /**
     * Closes progress, records an add-to-cart event, then shows a cart dialog whose confirm action
     * opens the cart.
     */
    private void showAddedToCartDialog(PurchaseOption purchaseOption) {
        hideProgress();
        Resources res = ActivityUtils.getResources(activity);
        String msg = "\"" + purchaseOption.getTitle() + "\"" + res.getString(melnevex.libv3.AppResources.StringIds.added_to_cart);
        trackCartAdd(contentInfo);
        AlertDialogUtil.show(activity, true, res.getString(melnevex.libv3.AppResources.StringIds.cart), msg,
                res.getString(melnevex.libv3.AppResources.StringIds.view_cart), res.getString(melnevex.libv3.AppResources.StringIds.continue_shopping), true, true, new AlertDialogUtil.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        openCart();
                    }
                }, null);
    }

    /**
     * Same dialog shape as showAddedToCartDialog, but it uses the item title with the
     * already-in-cart text and records no analytics.
     */
    private void showAlreadyInLibraryDialog() {
        hideProgress();
        Resources res = ActivityUtils.getResources(activity);
        String msg = "\"" + contentInfo.getTitle() + "\"" + res.getString(melnevex.libv3.AppResources.StringIds.already_in_cart);
        AlertDialogUtil.show(activity, true, res.getString(melnevex.libv3.AppResources.StringIds.cart), msg,
                res.getString(melnevex.libv3.AppResources.StringIds.view_cart), res.getString(melnevex.libv3.AppResources.StringIds.continue_shopping), true, true, new AlertDialogUtil.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        openCart();
                    }
                }, null);
    }

    /**
     * Builds the add-to-cart event: the head code as category name, the item code as category id,
     * and the content type label. The description is the title, except for magazines and
     * newspapers, which use the item description. Example: a newspaper sends its description,
     * while a book sends its title twice. Exceptions are swallowed as in trackItemOpened.
     */
    private void trackCartAdd(PurchasableItem purchasableItem) {
        try {
            ObAppCompatActivity activity = (ObAppCompatActivity) this.activity;
            String itemName = purchasableItem.getTitle();
            String categoryName = purchasableItem.getHeadCode();
            String categoryId = purchasableItem.getItemCode();
            String type = ContentType.parseType(contentType).getLabel();
            String description = (contentType != ContentType.MAGAZINE.getIntValue() && contentType != ContentType.NEWSPAPER.getIntValue()) ? purchasableItem.getTitle() : purchasableItem.getDescription();
            activity.getTracker().trackAddToCart(itemName, description, categoryName, type, categoryId);

        } catch (Exception e) {
        }
    }

    /**
     * The cart dialog needs entries, so an empty static cart shows a toast instead. The dialog is
     * a shared instance shown with an empty tag.
     */
    private void openCart() {
        if (PaymentDiscountDialog.DiscountCache.getCartItems().isEmpty()) {
            Toast.makeText(activity, "Your Shopping Cart is empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        PaymentDiscountDialog.getInstance().show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Adds a CartItem view of the option, plus a PayItemInfo, to the shared static cart.
     * PayItemInfo's quantity is the issue count for subscriptions and 1 otherwise, with category
     * Subscribe, Skilllane or Book. The CartItem's getQuantity always returns the issue count, and
     * its getCategory can also return Audio.
     */
    private void addToCart(final PurchaseOption purchaseOption) {
        PayItemInfo payItemInfo;
        if (purchaseOption.isSubscriptionIssues()) {
            payItemInfo = new PayItemInfo(purchaseOption.getPurchaseCode(), purchaseOption.getIssueCount(), "Subscribe", purchaseOption.getPrice(), purchaseOption.getTitle(), purchaseOption.getIssueCode());
        } else if (purchaseOption.getContentType() == ContentType.SKILLLANE) {
            payItemInfo = new PayItemInfo(purchaseOption.getPurchaseCode(), 1, "Skilllane", purchaseOption.getPrice(), purchaseOption.getTitle(), purchaseOption.getIssueCode());
        } else {
            payItemInfo = new PayItemInfo(purchaseOption.getPurchaseCode(), 1, "Book", purchaseOption.getPrice(), purchaseOption.getTitle(), purchaseOption.getIssueCode());
        }
        // The anonymous entry calls the option and item on each getter call rather than storing
        // their values.
        PaymentDiscountDialog.DiscountCache.addCartItem(new PaymentDiscountDialog.CartItem() {
            public String getCurrencyString() {
                return purchaseOption.getCurrencyString();
            }

            @Override
            public float getAmount() {
                return purchaseOption.getPrice();
            }

            @Override
            public String getPurchaseCode() {
                return purchaseOption.getPurchaseCode();
            }

            @Override
            public String getDisplayName() {
                return purchaseOption.getTitle();
            }

            @Override
            public String getItemId() {
                // getItemId is the content id, while getItemName is the item code. isInCart
                // compares getItemName with an option's issue code.
                return contentInfo.getContentId();
            }

            @Override
            public String getDescription() {
                return contentInfo.getDescription();
            }

            /**
             * A new cart entry carries no discount code; the cart applies one per group.
             */
            @Override
            public String getDiscountCode() {
                return "";
            }

            @Override
            public String getImageUrl() {
                return purchaseOption.getImageUrl();
            }

            @Override
            public String getSectionTitle() {
                return contentInfo.getTitle();
            }

            @Override
            public String getSubtitle() {
                return contentInfo.getSubTitle();
            }

            public String getHeadCode() {
                return contentInfo.getHeadCode();
            }

            @Override
            public String getItemName() {
                return contentInfo.getItemCode();
            }

            @Override
            public int getItemType() {
                return contentInfo.getContentType().getIntValue();
            }

            @Override
            public String getGroupCode() {
                // Entries are grouped by the option's purchase method.
                return purchaseOption.getPurchaseMethod();
            }

            @Override
            public String getCategory() {
                if (purchaseOption.isSubscriptionIssues()) {
                    return "Subscribe";
                } else if (purchaseOption.getContentType() == ContentType.SKILLLANE) {
                    return "Skilllane";
                } else if (purchaseOption.getContentType() == ContentType.AUDIO) {
                    return "Audio";
                } else {
                    return "Book";
                }
            }

            @Override
            public int getQuantity() {
                // Used by isInCart together with getItemName for the issue-based match.
                return purchaseOption.getIssueCount();
            }

            @Override
            public List<OthersLocalPaymentChannelInfo> getChannels() {
                return purchaseOption.getLocalPaymentInfos();
            }

            @Override
            public taxIncludeInfo getTaxInfo() {
                return purchaseOption.gettaxIncludeInfo();
            }
        }, payItemInfo);
    }

    /**
     * Does nothing while a dialog exists or when there is no activity. The title is always the
     * loading string, so while one dialog is open only its first message is shown.
     */
    private void showProgress(String message) {
        if (progressDialog == null && activity != null) {
            progressDialog = new ProgressDialog(activity);

            progressDialog.setTitle(activity.getResources().getString(melnevex.libv3.AppResources.StringIds.loading));

            progressDialog.setMessage(message);

            progressDialog.show();
        }
    }

    /**
     * Can be called with no dialog open. The field is cleared either way so showProgress can build
     * a new dialog.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Called when a purchase step ends: store launch, cart addition, success dialog close, or a
     * failure on several paths.
     */
    public abstract void onPurchaseFinished();

    /**
     * Called only from startPurchase, when no account is logged in.
     */
    public abstract void onPurchaseFailed();

    /**
     * Called when a server says the item is owned, and after each successful free redeem and
     * library refresh.
     */
    public abstract void onAlreadyOwned();

    /**
     * Dialog for the phone number and the AIS code. The phone field is prefilled from the manager.
     * When terms must be shown, Confirm follows the agreement box. Confirm checks the phone
     * number, then requires a non-empty code, stores it in aisCode and opens the purchase
     * confirmation.
     */
    private void showAisDialog(final PurchaseOption purchaseOption, final boolean isShowTerms) {
        final Dialog dialog = new Dialog(activity, melnevex.libv3.AppResources.StyleIds.ais_dialog);
        dialog.setContentView(melnevex.libv3.AppResources.LayoutIds.dialog_ais_code);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        LinearLayout linearLayout = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.layout_terms);

        AppCompatTextView textTerms = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.text_terms);

        final CheckBox checkBoxAgreement = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.checkbox_agreement);

        final EditText editTextPhone = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.edit_phone);

        editTextPhone.setText(paymentHelper.getPhoneNumber());

        final EditText editTextCode = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.edit_code);

        TextView textTitle = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.text_title);
        textTitle.setText("Enter AIS Code");

        View viewLine = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.view_title_line);
        viewLine.setVisibility(View.GONE);
        final Button buttonConfirm = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.button_confirm);
        Button buttonCancel = dialog.findViewById(melnevex.libv3.AppResources.ViewIds.button_cancel);

        // With terms shown, Confirm follows the check box; before the first toggle, its enabled
        // state comes from the layout.
        if (isShowTerms) {
            linearLayout.setVisibility(View.VISIBLE);

            checkBoxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonConfirm.setEnabled(isChecked);
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
            buttonConfirm.setEnabled(true);
        }

        textTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentTerms();
            }
        });

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler checks the agreement too, not only the button's enabled state.
                if (isAgreementChecked(isShowTerms, checkBoxAgreement)) {
                    String phoneNumber = editTextPhone.getText().toString();
                    // Stored before validation, so a rejected phone number still overwrites
                    // aisCode.
                    aisCode = editTextCode.getText().toString();

                    if (!IoUtils.isValidMobileNumber(phoneNumber)) {
                        Toast.makeText(activity, "Invalid mobile number.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(aisCode)) {
                        Toast.makeText(activity, "invalide code", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // confirmPurchase reads aisCode from the field, which is why it is stored
                    // first.
                    confirmPurchase(purchaseOption);
                    dialog.dismiss();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks the user to confirm; Buy passes aisCode to the manager's purchase. Charge type 0 adds a
     * statement note, 1 adds an account-balance note, and any other value adds no note. Cancel
     * only closes the dialog.
     */
    private void confirmPurchase(final PurchaseOption purchaseOption) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        String msg = "Do you want to buy  " + purchaseOption.getTitle() + "(excluded VAT)";


        final int feeType = paymentHelper.getChargeType();
        switch (feeType) {
            case 0:
                msg += "\n\n**The content fee will be charged on your statement.";

                break;

            case 1:
                msg += "\n\n**The content fee will be deducted from your account balance.";
                break;
        }
        alert.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        paymentHelper.purchase(aisCode);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert.setTitle("Confirm Your Purchase");

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * On a mobile network the manager first checks the subscriber for the pending code. A failed
     * check, or not being on a mobile network, leads to the phone-number dialog. Success takes no
     * action in this method.
     */
    private void checkAisSubscription() {
        if (IoUtils.isOnMobileNetwork(activity)) {
            paymentHelper.checkSubscriber(pendingPurchaseCode, new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    showAisPhoneDialog();
                }
            });
        } else {
            showAisPhoneDialog();
        }
    }

    /**
     * Phone entry dialog limited to 10 characters with a phone keyboard. Its submit button
     * requests a code for the pending purchase code.
     */
    private void showAisPhoneDialog() {
        hideProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.dialog_phone_number, null);

        Button buttonSubmit = layout.findViewById(melnevex.libv3.AppResources.ViewIds.button_submit);

        TextView textTitle = layout.findViewById(melnevex.libv3.AppResources.ViewIds.text_message);
        textTitle.setText("Please enter your AIS mobile number");

        final EditText editText = layout.findViewById(melnevex.libv3.AppResources.ViewIds.edit_phone_number);

        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });

        editText.setHint("08xxxxxxxx");
        editText.setInputType(InputType.TYPE_CLASS_PHONE);


        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();


        buttonSubmit.setOnClickListener(createAisSubmitListener(editText, alertDialog));

        alertDialog.show();
    }

    /**
     * Opens the payment terms page in an in-app web view with the localized title.
     */
    private void openPaymentTerms() {
        String titleLabel = activity.getResources().getString(melnevex.libv3.AppResources.StringIds.payment_terms);
        Intent intent = new Intent(activity, WebViewPageActivity.class);
        intent.putExtra("url", "https://www.bookstore.example/mpaycondition");
        intent.putExtra("title", titleLabel);
        activity.startActivity(intent);
    }

    /**
     * Valid numbers start a code request on the default channel with the pending purchase code;
     * invalid ones show a toast. The dialog closes either way, so after a wrong number the
     * purchase must be started again.
     */
    private View.OnClickListener createAisSubmitListener(final EditText editText, final AlertDialog alertDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = editText.getText().toString();
                if (!IoUtils.isValidMobileNumber(phoneNumber)) {
                    Toast.makeText(activity, "invalid mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Please wait a moment.", Toast.LENGTH_SHORT).show();
                    paymentHelper.requestCode(phoneNumber, AisPaymentManager.DEFAULT_CHANNEL, pendingPurchaseCode);
                }
                alertDialog.dismiss();
            }
        };
    }

    /**
     * Without terms there is nothing to agree to, so the result is true.
     */
    private boolean isAgreementChecked(boolean isShowTerms, final CheckBox checkBoxAgreement) {

        if (isShowTerms) {
            return checkBoxAgreement.isChecked();
        } else {
            return true;
        }
    }

    /**
     * Runs when the manager asks for a code. It fetches channel info, then opens the code dialog.
     * Terms are shown only when the returned channel type is 2. Errors and token expiry still open
     * the dialog, without terms.
     */
    private void startPaymentFlow(final PurchaseOption purchaseOption) {
        showProgress(MelnevexConfig.getInstance().getContext().getString(melnevex.libv3.AppResources.StringIds.please_wait));

        fetchPaymentChannels(new PaymentChannelListener() {
            // Kept as a field of the listener so the error paths reuse its false default.
            boolean showTerms = false;

            @Override
            public void onResult(PaymentChannelInfo response) {
                hideProgress();
                // A null channel type leaves showTerms false.
                if (response.getChannelType() != null) {
                    showTerms = response.getChannelType().intValue() == 2;
                }
                showAisDialog(purchaseOption, showTerms);
            }

            @Override
            public void onError() {
                hideProgress();
                showAisDialog(purchaseOption, showTerms);

            }

            @Override
            public void onTokenExpired() {
                hideProgress();
                showAisDialog(purchaseOption, showTerms);
            }
        });
    }

    /**
     * Looks up channel info for pendingPurchaseCode. A reply counts as an error only when it is
     * both unsuccessful and without data. An unsuccessful reply that has data, or any successful
     * reply, passes its data on. Cached and live replies are handled alike.
     */
    private void fetchPaymentChannels(final PaymentChannelListener callback) {
        ApiClient.Companion.getInstance().getPaymentApi().requestChannelInfo(pendingPurchaseCode, new RequestListener<PaymentChannelResponse>() {
            @Override
            public void onCachingBody(PaymentChannelResponse asyncCachingContent) {
                if (!asyncCachingContent.isSuccess() && asyncCachingContent.getData() == null) {
                    callback.onError();
                } else {
                    callback.onResult(asyncCachingContent.getData());
                }
            }

            @Override
            public void onComplete(PaymentChannelResponse asyncContent) {
                if (!asyncContent.isSuccess() && asyncContent.getData() == null) {
                    callback.onError();
                } else {
                    callback.onResult(asyncContent.getData());
                }
            }

            @Override
            public void onTokenExpired(String message) {
                callback.onTokenExpired();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError();
            }
        });
    }
}
