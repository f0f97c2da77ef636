/*
 * Wraps InAppBilling for buying one SKU: it binds the billing service at construction, forwards
 * each listener call to whatever listener is set at that moment, and drops calls while none is
 * set. No public key is passed, so verifyPurchase never succeeds here, and an already-owned
 * response therefore ends as a failure rather than inAppBillingItemAlreadyOwned.
 */
package melnevex.libv3.buffet.inappbilling;

import android.app.Activity;

/**
 * Starts a Google Play buy screen for one SKU under its own request code. Results of the launch reach the
 * listener when one is set; the buy screen's result goes to the activity's onActivityResult.
 */
public class InAppHelper {

    private final InAppBilling billing;
    private InAppBilling.InAppBillingListener listener;

    public InAppHelper(Activity activity, int requestCode) {
        // The inner listener is fixed at construction and reads the field on each call, so
        // setListener works before or after a launch and a later call replaces the target.
        billing = new InAppBilling(activity, new InAppBilling.InAppBillingListener() {
            @Override
            public void inAppBillingBuySuccsess(String purchaseData, String signature) {
                if (listener != null) listener.inAppBillingBuySuccsess(purchaseData, signature);
            }

            @Override
            public void inAppBillingItemAlreadyOwned(String ownPurchaseData, String ownSignature) {
                if (listener != null) listener.inAppBillingItemAlreadyOwned(ownPurchaseData, ownSignature);
            }

            @Override
            public void inAppBillingInformation(String purchaseData, String signature) {
                if (listener != null) listener.inAppBillingInformation(purchaseData, signature);
            }

            @Override
            public void inAppBillingCanceled() {
                if (listener != null) listener.inAppBillingCanceled();
            }

            @Override
            public void inAppBillingConsumeSuccsess() {
                if (listener != null) listener.inAppBillingConsumeSuccsess();
            }

            @Override
            public void inAppBillingItemNotOwned() {
                if (listener != null) listener.inAppBillingItemNotOwned();
            }

            @Override
            public void inAppBillingFailure(String errorMessage) {
                if (listener != null) listener.inAppBillingFailure(errorMessage);
            }
        }, null, requestCode);
    }

    public void setListener(InAppBilling.InAppBillingListener listener) {
        this.listener = listener;
    }

    /**
     * Always a buy, never a restore; the argument order differs from InAppBilling.launchPurchase,
     * which takes the item type first.
     */
    public void launchPurchase(String sku, String itemType) {
        billing.launchPurchase(itemType, sku, false);
    }

    /**
     * Unbinds the billing service and drops any purchase still waiting for the connection.
     */
    public void dispose() {
        billing.dispose();
    }
}
