package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Google Play In-App Billing (v3) for one purchase screen: binds the Play store's billing service,
 * launches the buy flow of a SKU, lists and consumes owned purchases. What the store answers is
 * taken as it is; nothing here grants a purchase.
 */
public class BillingHelper {

    public static final int BILLING_API_VERSION = 3;
    public static final int RESULT_OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;
    public static final int ITEM_NOT_OWNED = 8;

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    /**
     * Told how binding the billing service went.
     */
    public interface SetupListener {
        void onServiceDisconnected();

        void onSetupSuccess(int status);

        void onSetupFailure(int status);

        void onBillingReady();
    }

    private final Context context;
    private final int contentType;
    private SetupListener setupListener;
    private IInAppBillingService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            int status = BILLING_UNAVAILABLE;
            if (service != null) {
                try {
                    status = service.isBillingSupported(BILLING_API_VERSION, context.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    status = ERROR;
                }
            }
            if (setupListener == null) {
                return;
            }
            if (status == RESULT_OK) {
                setupListener.onSetupSuccess(status);
            } else {
                setupListener.onSetupFailure(status);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (setupListener != null) {
                setupListener.onServiceDisconnected();
            }
        }
    };

    public BillingHelper(Activity activity, int contentType) {
        this.context = activity.getApplicationContext();
        this.contentType = contentType;
    }

    public void setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    /**
     * Binds the Play store's billing service; the listener hears success or failure.
     */
    public void startSetup() {
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(VENDING_PACKAGE);
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound && setupListener != null) {
            setupListener.onSetupFailure(BILLING_UNAVAILABLE);
        }
    }

    /**
     * Starts the store's buy flow for an in-app SKU; the result comes back to the activity's
     * onActivityResult with requestCode. When the store will not sell it, the listener hears
     * onSetupFailure with the store's response code.
     */
    public void launchPurchase(String sku, int requestCode, Activity activity) {
        int response = BILLING_UNAVAILABLE;
        if (service != null) {
            try {
                Bundle buyIntent = service.getBuyIntent(BILLING_API_VERSION, context.getPackageName(), sku, "inapp",
                        String.valueOf(contentType));
                response = buyIntent.getInt("RESPONSE_CODE", ERROR);
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                if (response == RESULT_OK && pendingIntent != null) {
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (RemoteException | IntentSender.SendIntentException e) {
                response = ERROR;
            }
        }
        if (setupListener != null) {
            setupListener.onSetupFailure(response == RESULT_OK ? ERROR : response);
        }
    }

    /**
     * The store's list of owned purchases of the type ("inapp" or "subs"), or null when the store
     * is not reachable.
     */
    public Bundle getPurchases(String type) {
        if (service == null) {
            return null;
        }
        try {
            Bundle purchases = service.getPurchases(BILLING_API_VERSION, context.getPackageName(), type, null);
            return purchases != null && purchases.getInt("RESPONSE_CODE", ERROR) == RESULT_OK ? purchases : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Consumes the owned purchase of the SKU so it can be bought again; returns the store's
     * response code (RESULT_OK when consumed, ITEM_NOT_OWNED when there is none).
     */
    public int consumePurchase(String sku, String type) {
        Bundle purchases = getPurchases(type);
        if (purchases == null) {
            return BILLING_UNAVAILABLE;
        }
        ArrayList<String> items = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (items == null || data == null) {
            return ITEM_NOT_OWNED;
        }
        for (int i = 0; i < items.size() && i < data.size(); i++) {
            if (!items.get(i).equals(sku)) {
                continue;
            }
            try {
                String token = new JSONObject(data.get(i)).optString("purchaseToken", null);
                if (token == null) {
                    return ITEM_NOT_OWNED;
                }
                return service.consumePurchase(BILLING_API_VERSION, context.getPackageName(), token);
            } catch (JSONException | RemoteException e) {
                return ERROR;
            }
        }
        return ITEM_NOT_OWNED;
    }

    /**
     * Unbinds the billing service; the helper is unusable afterwards.
     */
    public void dispose() {
        if (bound) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // already unbound by the system
            }
            bound = false;
        }
        service = null;
    }
}
