/*
 * Fetches the purchase options of an item and, for magazines and newspapers, its subscription
 * options, and reports them to a Listener. loadOptions sends both requests one after the other
 * without waiting. Each response, whether a cached body or the final one, is stored in a field,
 * sets its loaded flag and is reported on its own. Once both flags are set, onOptionsReady is also
 * called with both results. Flags, results and loadCount live on the instance and are not reset
 * between calls, so one loader serves one item.
 */
package melnevex.libv3.buffet.purchase;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;

/**
 * Loads the purchase options and the subscription options of a content item.
 */
public class PurchaseOptionsLoader {

    /**
     * The per-request methods get each response, with false and an empty core on error;
     * onOptionsReady comes once both sides have answered, and again on any later response.
     */
    public interface Listener{
        void onPurchaseOptionsResult(boolean isSuccess, PurchaseOptionsCore optionsCore);
        void onSubscriptionOptionsResult(boolean isSuccess, PurchaseSubscriptionOptionsCore subscriptionOptionsCore);
        void onOptionsReady(PurchaseOptionsCore purchaseOptionsCore, PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore);
    }

    private ContentType contentType;
    private PurchaseOptionsCore purchaseOptions;
    private PurchaseSubscriptionOptionsCore subscriptionOptions;
    private boolean optionsLoaded = false;
    private boolean subscriptionLoaded = false;
    /**
     * Counts successful responses, cached or final; errors do not add to it.
     */
    private int loadCount = 0;

    public PurchaseOptionsLoader(ContentType contentType){
        this.contentType = contentType;
        loadCount = 0;
        subscriptionLoaded = false;
        optionsLoaded = false;
    }

    public void requestPurchaseOptions(String issueCode, String magazineCode, RequestListener<PurchaseOptionsCore> requestListener) {
        // The storage folder name and the session's access token go with every request, so the
        // session must hold a user with a credential.
        String code = StorageManager.folderName;
        String acccessToken = ObClientMeService.getInstance().getSession().getUser().getCredential().getAccessToken();

        // The endpoint is chosen by content type: magazines and newspapers pass both codes, audio
        // and skilllane have their own calls, and any other type is treated as a book.
        if (contentType == ContentType.NEWSPAPER || contentType == ContentType.MAGAZINE) {
            NewAlacarteClientService
                    .Companion.getInstance()
                    .getPurchaseOptionsAPI()
                    .requestGetMagazinePurchaseOptions(magazineCode, issueCode, code, acccessToken, requestListener);
        } else if (contentType == ContentType.AUDIO) {
            NewAlacarteClientService
                    .Companion.getInstance()
                    .getPurchaseOptionsAPI()
                    .requestGetAudioBookPurchaseOptions(issueCode, code, acccessToken, requestListener);
        } else if (contentType == ContentType.SKILLLANE) {
            NewAlacarteClientService
                    .Companion.getInstance()
                    .getPurchaseOptionsAPI()
                    .requestGetSkillanePurchaseOptions(issueCode, code, acccessToken, requestListener);
        } else {
            NewAlacarteClientService
                    .Companion.getInstance()
                    .getPurchaseOptionsAPI()
                    .requestGetBookPurchaseOptions(issueCode, code, acccessToken, requestListener);
        }
    }

    public void requestSubscriptionOptions(String agaIssueCode, RequestListener<PurchaseSubscriptionOptionsCore> requestListener) {
        String code = StorageManager.folderName;
        String acccessToken = ObClientMeService.getInstance().getSession().getUser().getCredential().getAccessToken();
        // For any other content type nothing is sent and the listener gets no call, so
        // subscriptionLoaded stays false.
        if (contentType == ContentType.NEWSPAPER || contentType == ContentType.MAGAZINE) {

            NewAlacarteClientService
                    .Companion.getInstance()
                    .getPurchaseOptionsAPI()
                    .requestGetMagazineSubscriptionOptions(agaIssueCode, code, acccessToken, requestListener);
        }
    }

    public void loadOptions(String issueCode, String magazineCode, Listener listener){
        // Once two successful responses have been counted, for example one purchase and one
        // subscription completion, later calls return without sending requests.
        if (loadCount == 2)return;

        requestPurchaseOptions(issueCode, magazineCode, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handlePurchaseOptions((PurchaseOptionsCore)body);
            }

            @Override
            public void onComplete(Object response) {
                handlePurchaseOptionsResult((PurchaseOptionsCore)response);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                // An error marks this side as loaded without adding to loadCount, and
                // onOptionsReady then gets an empty PurchaseOptionsCore in place of any stored
                // result.
                optionsLoaded = true;
                listener.onPurchaseOptionsResult(false, new PurchaseOptionsCore());

                if (isFullyLoaded()){
                    listener.onOptionsReady(new PurchaseOptionsCore(), subscriptionOptions);
                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String errorMessage) {

            }

            // A cached body is handled the same way as a final response; when onComplete follows,
            // the field is overwritten and both listener calls happen again.
            public void handlePurchaseOptions(PurchaseOptionsCore results) {
                purchaseOptions = results;
                optionsLoaded = true;
                loadCount++;

                listener.onPurchaseOptionsResult(true, purchaseOptions);

                if (isFullyLoaded()) {
                    listener.onOptionsReady(purchaseOptions, subscriptionOptions);
                }
            }

            public void handlePurchaseOptionsResult(PurchaseOptionsCore results) {
                purchaseOptions = results;
                optionsLoaded = true;
                loadCount++;

                listener.onPurchaseOptionsResult(true, purchaseOptions);

                if (isFullyLoaded()) {
                    listener.onOptionsReady(purchaseOptions, subscriptionOptions);
                }
            }

        });

        // The magazine code is passed as the subscription request's issue code.
        requestSubscriptionOptions(magazineCode, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleSubscriptionOptions((PurchaseSubscriptionOptionsCore)body);
            }

            @Override
            public void onComplete(Object response) {
                handleSubscriptionOptionsResult((PurchaseSubscriptionOptionsCore)response);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                subscriptionLoaded = true;
                listener.onSubscriptionOptionsResult(false, new PurchaseSubscriptionOptionsCore());

                if (isFullyLoaded()){
                    listener.onOptionsReady(new PurchaseOptionsCore(), subscriptionOptions);
                }
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String errorMessage) {

            }

            // Same handling as the purchase side: store, flag, count and report, then call
            // onOptionsReady if the purchase side has also answered.
            public void handleSubscriptionOptions(PurchaseSubscriptionOptionsCore results) {
                subscriptionOptions = results;
                subscriptionLoaded = true;
                loadCount++;

                listener.onSubscriptionOptionsResult(true, subscriptionOptions);

                if (isFullyLoaded()) {
                    listener.onOptionsReady(purchaseOptions, subscriptionOptions);
                }
            }

            public void handleSubscriptionOptionsResult(PurchaseSubscriptionOptionsCore results) {
                subscriptionOptions = results;
                subscriptionLoaded = true;
                loadCount++;

                listener.onSubscriptionOptionsResult(true, subscriptionOptions);

                if (isFullyLoaded()) {
                    listener.onOptionsReady(purchaseOptions, subscriptionOptions);
                }
            }
        });
    }

    /**
     * True once both sides have answered, by success or error; it does not say whether either
     * succeeded.
     */
    public boolean isFullyLoaded(){
        return optionsLoaded && subscriptionLoaded;
    }
}
