/*
 * Talks to the Google Play In-App Billing service over its AIDL binder and reports every outcome
 * through one InAppBillingListener. The constructor binds the service; launchPurchase then runs a
 * buy or a restore at once, or parks it in pendingTask until onServiceConnected runs it. A buy
 * gets a buy intent and starts it for a result, which the host activity must pass to
 * handleActivityResult. A restore, and a buy of an item already owned, page through getPurchases
 * in findOwnedPurchase, which returns only purchases whose signature verifies. dispose unbinds and
 * drops the service and any waiting task.
 */
package melnevex.libv3.buffet.inappbilling;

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
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Google Play In-App Billing (API 3) for InAppBillingActivity: binds the Play billing service, starts the
 * buy screen, reads its result and checks the purchase signature against the app's public key. A restore
 * looks up the owned purchase of a SKU and consumes it when it is a one-time ("inapp") item.
 */
public class InAppBilling {

    /**
     * Outcomes of a buy, a restore and the buy screen's result; a restore of an inapp item calls
     * inAppBillingInformation first and then a consume success or a failure.
     */
    public interface InAppBillingListener {
        void inAppBillingBuySuccsess(String purchaseData, String signature);

        void inAppBillingItemAlreadyOwned(String ownPurchaseData, String ownSignature);

        void inAppBillingInformation(String purchaseData, String signature);

        void inAppBillingCanceled();

        void inAppBillingConsumeSuccsess();

        void inAppBillingItemNotOwned();

        void inAppBillingFailure(String errorMessage);
    }

    /**
     * Sent with the last buy request; Play returns it inside the purchase data.
     */
    public static String developerPayload = "";

    private static final int API_VERSION = 3;
    /**
     * The Play response codes this class branches on; any other code becomes a failure text from
     * describe.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    /**
     * The Play Store's billing bind action and package; setting the package makes the bind intent
     * explicit, which bindService needs on recent Android versions.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String VENDING_PACKAGE = "com.android.vending";

    private final Activity activity;
    private final InAppBillingListener listener;
    private final String publicKey;
    private final int requestCode;

    /**
     * Set only while the binder is connected; launchPurchase checks it to choose between running
     * now and waiting.
     */
    private IInAppBillingService service;
    /**
     * Whether bindService accepted the request; when false no connection will come, so requests
     * fail at once.
     */
    private boolean bound;
    /**
     * Holds at most one request waiting for the connection; a second launchPurchase before
     * connecting replaces the first.
     */
    private Runnable pendingTask;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            // The task is cleared before it runs, so it runs once even if the service connects
            // again later.
            Runnable task = pendingTask;
            pendingTask = null;
            if (task != null) {
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect bound stays true, so later requests wait in pendingTask until
            // onServiceConnected is called again.
            service = null;
        }
    };

    public InAppBilling(Activity activity, InAppBillingListener listener, String publicKey, int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.publicKey = publicKey;
        this.requestCode = requestCode;
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(VENDING_PACKAGE);
        try {
            // bindService may throw SecurityException when the app may not bind; that is handled
            // like a refused bind.
            bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
    }

    /**
     * Starts the buy screen for sku, or with restore set, looks up the owned purchase of sku. The work waits
     * for the billing service when it is not connected yet.
     */
    public void launchPurchase(final String itemType, final String sku, final boolean restore) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (restore) {
                    restore(itemType, sku);
                } else {
                    buy(itemType, sku);
                }
            }
        };
        // Connected runs now, bound but not yet connected waits, and not bound fails immediately
        // with a fixed message.
        if (service != null) {
            task.run();
        } else if (bound) {
            pendingTask = task;
        } else {
            listener.inAppBillingFailure("Google Play billing is not available.");
        }
    }

    private void buy(String itemType, String sku) {
        try {
            // Every buy gets a new random payload, which replaces the last one in the shared
            // static field.
            developerPayload = UUID.randomUUID().toString();
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, itemType, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            if (response == RESULT_OK) {
                // A success response without BUY_INTENT is still a failure, reported through
                // describe, which for code 0 gives "Unknown billing response 0.".
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent == null) {
                    listener.inAppBillingFailure(describe(response));
                    return;
                }
                // The buy screen's result comes back to the activity's onActivityResult under
                // requestCode, and reaches this class only through handleActivityResult.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            } else if (response == RESULT_ITEM_ALREADY_OWNED) {
                // For an owned item the owned purchase is looked up so the listener gets its data;
                // if none verifies, the owned response is reported as "Item is already owned.".
                String[] owned = findOwnedPurchase(itemType, sku);
                if (owned != null) {
                    listener.inAppBillingItemAlreadyOwned(owned[0], owned[1]);
                } else {
                    listener.inAppBillingFailure(describe(response));
                }
            } else if (response == RESULT_USER_CANCELED) {
                listener.inAppBillingCanceled();
            } else {
                listener.inAppBillingFailure(describe(response));
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // A remote failure and a failing intent sender both end in the failure callback with
            // the exception's text.
            listener.inAppBillingFailure(e.toString());
        }
    }

    private void restore(String itemType, String sku) {
        try {
            String[] owned = findOwnedPurchase(itemType, sku);
            if (owned == null) {
                listener.inAppBillingItemNotOwned();
                return;
            }
            // The owned purchase is reported before any consume; for any item type other than
            // "inapp", such as a subscription, the restore stops here.
            listener.inAppBillingInformation(owned[0], owned[1]);
            if ("inapp".equals(itemType)) {
                // A missing purchaseToken gives an empty token, which is still sent, and the
                // consume response code decides the outcome.
                String token = new JSONObject(owned[0]).optString("purchaseToken", "");
                int response = service.consumePurchase(API_VERSION, activity.getPackageName(), token);
                if (response == RESULT_OK) {
                    listener.inAppBillingConsumeSuccsess();
                } else {
                    listener.inAppBillingFailure(describe(response));
                }
            }
        } catch (RemoteException | JSONException e) {
            // Malformed purchase JSON is reported as a failure after inAppBillingInformation has
            // already been called.
            listener.inAppBillingFailure(e.toString());
        }
    }

    /**
     * Returns {purchase data, signature} of the owned purchase of sku, or null when it is not owned or its
     * signature does not match the public key.
     */
    private String[] findOwnedPurchase(String itemType, String sku) throws RemoteException {
        // Starts with no continuation token, which asks for the first page, and loops while Play
        // returns a non-empty one.
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), itemType, continuationToken);
            // A missing bundle or a non-OK response ends the search with null, even when earlier
            // pages were read.
            if (owned == null || getResponseCode(owned) != RESULT_OK) {
                return null;
            }
            ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (skus != null && data != null && signatures != null) {
                // The three parallel lists are read by index, and the loop stops at the shortest,
                // so unequal lengths never go out of range.
                for (int i = 0; i < skus.size() && i < data.size() && i < signatures.size(); i++) {
                    // Only a matching SKU whose signature verifies is returned; an unverified
                    // match is skipped and the search goes on.
                    if (skus.get(i).equals(sku) && verifyPurchase(data.get(i), signatures.get(i))) {
                        return new String[]{data.get(i), signatures.get(i)};
                    }
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return null;
    }

    /**
     * Takes the buy screen's result (request code given to the constructor).
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (data == null) {
            listener.inAppBillingFailure("No purchase result.");
            return;
        }
        // A missing RESPONSE_CODE reads as OK, so success needs the activity result OK, this code
        // OK and a verified signature.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
            if (purchaseData == null || signature == null || !verifyPurchase(purchaseData, signature)) {
                listener.inAppBillingFailure("Purchase signature verification failed.");
            } else {
                listener.inAppBillingBuySuccsess(purchaseData, signature);
            }
        } else if (resultCode == Activity.RESULT_CANCELED || response == RESULT_USER_CANCELED) {
            listener.inAppBillingCanceled();
        } else {
            // Anything else, such as an activity OK with response 6, goes to describe and gives
            // "Fatal error during the billing API action.".
            listener.inAppBillingFailure(describe(response));
        }
    }

    /**
     * SHA1withRSA check of the purchase data against the Base64 X.509 public key; any bad key or signature
     * gives false.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        // With a null or empty key nothing verifies, so every owned-purchase lookup and buy result
        // through such an instance fails the signature check.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is parsed on every call; a bad Base64 key, an unknown algorithm or a
            // malformed signature throws and is caught below as false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the purchase JSON string, so the data
            // must be passed on unchanged.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static int getResponseCode(Bundle bundle) {
        // The code may arrive as Integer or Long, hence the Number check; absent means OK by the
        // billing API's convention, and any other type gives -1, described as an unknown response.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return RESULT_OK;
        } else if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        return -1;
    }

    /**
     * Turns a Play response code into a message for inAppBillingFailure; codes it does not list
     * keep their number in the text.
     */
    private static String describe(int response) {
        switch (response) {
            case 2:
                return "Network connection is down.";
            case 3:
                return "Billing is not available for this version.";
            case 4:
                return "The requested product is not available for purchase.";
            case 5:
                return "Invalid arguments provided to the billing API.";
            case 6:
                return "Fatal error during the billing API action.";
            case 7:
                return "Item is already owned.";
            case 8:
                return "Item is not owned.";
            default:
                return "Unknown billing response " + response + ".";
        }
    }

    /**
     * Can be called more than once: bound is cleared first so unbindService runs once, and an
     * IllegalArgumentException from a binding already gone is ignored.
     */
    public void dispose() {
        pendingTask = null;
        if (bound) {
            bound = false;
            try {
                activity.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // not bound any more
            }
        }
        service = null;
    }
}
