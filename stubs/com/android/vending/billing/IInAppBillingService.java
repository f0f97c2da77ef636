// Stand-in for the Play store's In-App Billing v3 AIDL interface (com.android.vending.billing).
// There is no Play store here: Stub.asInterface gives, for any binder that is not a local billing
// service, a service that answers unpaid (billing unavailable for every purchase, no purchases,
// nothing owned to consume); it answers the product details (prices) of the plan products in its
// own list (PRICES). Nothing is ever bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            // For a remote binder, the library's generated asInterface returns a proxy that
            // forwards each call to the Play service through that binder; this stub returns Unpaid
            // instead, which answers every call itself and never calls the binder.
            return new Unpaid(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** What a device without the Play store's billing answers. */
    final class Unpaid implements IInAppBillingService {
        private static final int RESULT_OK = 0;
        private static final int BILLING_UNAVAILABLE = 3;
        private static final int ITEM_NOT_OWNED = 8;
        private final IBinder binder;

        Unpaid(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // This is always BILLING_UNAVAILABLE (3), whatever the version or type, whereas the
            // real service reports what the device's Play store supports.
            return BILLING_UNAVAILABLE;
        }

        /** The plan products this store lists: SKU, price in micros, currency. */
        private static final String[][] PRICES = {{"back.1m", "99000000", "THB"}, {"full.1m", "199000000", "THB"},
                {"prem.1m", "299000000", "THB"}, {"com.melnevex.elleidol.magazinepremium.1m.android", "35000000", "THB"}};

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            for (String[] p : PRICES) {
                if (skus != null && skus.contains(p[0])) {
                    details.add("{\"productId\":\"" + p[0] + "\",\"type\":\"" + type + "\",\"price_amount_micros\":\""
                            + p[1] + "\",\"price_currency_code\":\"" + p[2] + "\"}");
                }
            }
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", RESULT_OK);
            out.putStringArrayList("DETAILS_LIST", details);
            return out;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return out;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle out = new Bundle();
            out.putInt("RESPONSE_CODE", RESULT_OK);
            out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return out;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return ITEM_NOT_OWNED;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
