/*
 * Wraps the purchase flow from the v4 UI behind a single callback. It builds a
 * PurchaseOptionsServiceManager for the item and waits for its options. It then checks the login
 * session, picks an option and runs the v4 flow, mapping each outcome to onSuccess or a
 * PurchaseFailure. The activity and callback given to the constructor serve every purchase this
 * object starts.
 */
package melnevex.libv3.buffet.purchase;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsServiceManager;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;
import melnevex.libv3.ui.v4.dialog.price.option.PaidPurchaseOption;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;

/**
 * Fetches the purchase options of an item and starts the purchase of its first
 * paid option that is not a subscription.
 */
public class PurchaseFlow {
    
    /**
     * UNAUTHORIZED covers both a logged-out session and a failed purchase; NO_PRICE covers a null
     * option list and a list with no suitable option.
     */
    public enum PurchaseFailure {
        UNAUTHORIZED,
        NO_PRICE,
        ALREADY_PURCHASE
    }
    
    public interface Callback {
        void onSuccess();
        void onFailure(PurchaseFailure failure);
    }
    
    private FragmentActivity activity;
    private Callback callback;
    
    public PurchaseFlow(FragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    
    public void startPurchase(PurchasableItem item, ContentType contentType) {
        PurchaseOptionsServiceManager manager = new PurchaseOptionsServiceManager
            .Builder(activity, item)
            .build();
        
        manager.requestPurchaseOptions(new com.async.task.TaskRunner.ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast unchecked to a list of PurchaseOption.
                onOptionsLoaded((List) result);
            }

            public void onOptionsLoaded(List<PurchaseOption> options) {
                // Login is checked only after the options have arrived, so a logged-out user still
                // triggers the options request.
                if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                    purchaseWithOptions(item, options, contentType);
                } else {
                    callback.onFailure(PurchaseFailure.UNAUTHORIZED);
                }
            }
        });
    }
    
    private void purchaseWithOptions(PurchasableItem item, List<PurchaseOption> options, ContentType contentType) {
        if (options != null) {
            PurchaseOption paidOption = findPaidOption(options);
            if (paidOption != null) {
                purchaseOption(item, paidOption, contentType);
            } else {
                callback.onFailure(PurchaseFailure.NO_PRICE);
            }
        } else {
            callback.onFailure(PurchaseFailure.NO_PRICE);
        }
    }
    
    /**
     * Returns the first option in list order that is a PaidPurchaseOption and not for subscription
     * issues; given a paid subscription option followed by a paid single option, the second is
     * chosen, and null means none matched.
     */
    private PurchaseOption findPaidOption(List<PurchaseOption> options) {
        for (PurchaseOption option : options) {
            if (option instanceof PaidPurchaseOption && !option.isSubscriptionIssues()) {
                return option;
            }
        }
        return null;
    }
    
    private void purchaseOption(PurchasableItem item, PurchaseOption option, ContentType contentType) {
        // Anonymous subclass of the same-named v4 flow, given the content type as its int value;
        // its three outcome hooks forward to this object's callback.
        new melnevex.libv3.ui.v4.purchase.PurchaseFlow(activity, contentType.getIntValue(), item) {
            @Override
            public void onAlreadyOwned() {
                callback.onFailure(PurchaseFailure.ALREADY_PURCHASE);
            }

            @Override
            public void onPurchaseFinished() {
                callback.onSuccess();
            }

            @Override
            public void onPurchaseFailed() {
                callback.onFailure(PurchaseFailure.UNAUTHORIZED);
            }
        }.startPurchase(option, false);
    }
}
