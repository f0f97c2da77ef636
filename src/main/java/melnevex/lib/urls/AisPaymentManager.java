package melnevex.lib.urls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.libv3.older.PaymentHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Buying through the AIS mobile-billing channel (ServiceUrls.getAisPurchaseUrl()): a line on the
 * AIS network is checked as a subscriber, otherwise a one-time code is sent to the number the user
 * gives; the purchase is made with that code and the number is kept as registered. Every call
 * carries the user's tokenContext; an answer that is not a success ends the step
 * (Callback.onCancel, or the listener's onFailure).
 */
public class AisPaymentManager extends PaymentHelper {

    public static final String DEFAULT_CHANNEL = "AIS";

    public interface Callback {
        /** The one-time code was sent: ask the user for it. */
        void onRequestCode();

        void onCancel();

        /** The number is known (registered or checked): confirm the purchase. */
        void onConfirm();

        /** A purchase went through: the library changed. */
        void onRefreshLibrary();
    }

    private static final String PREFS = "ais_payment";
    private static final String KEY_PHONE = "phoneNumber";
    private static final String KEY_CHARGE_TYPE = "chargeType";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private volatile boolean processing;
    private String pendingPhone;
    private String pendingPurchaseCode;

    public AisPaymentManager(Activity activity) {
        super(activity);
        this.context = activity.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isProcessing() {
        return processing;
    }

    /** A number verified by an earlier AIS purchase is stored. */
    public boolean isRegistered() {
        return !getPhoneNumber().isEmpty();
    }

    public String getPhoneNumber() {
        return prefs().getString(KEY_PHONE, "");
    }

    /** 0: charged on the phone bill, 1: deducted from the prepaid balance. */
    public int getChargeType() {
        return prefs().getInt(KEY_CHARGE_TYPE, 0);
    }

    /** Whether this device's line is an AIS subscriber (then the purchase is confirmed at once). */
    public void checkSubscriber(String purchaseCode, final PurchaseCompleteListener listener) {
        pendingPurchaseCode = purchaseCode;
        JsonObject body = new JsonObject();
        body.addProperty("purchaseCode", purchaseCode);
        post("subscriber/check", body, answer -> {
            if (answer != null && isTrue(answer, "isSubscriber")) {
                pendingPhone = text(answer, "phoneNumber");
                storeChargeType(answer);
                listener.onSuccess();
                if (callback != null) {
                    callback.onConfirm();
                }
            } else {
                listener.onFailure();
            }
        });
    }

    /** Sends the one-time code to the number. */
    public void requestCode(String phoneNumber, String channel, String purchaseCode) {
        pendingPhone = phoneNumber;
        pendingPurchaseCode = purchaseCode;
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("channel", channel);
        body.addProperty("purchaseCode", purchaseCode);
        post("otp/request", body, answer -> {
            if (callback == null) {
                return;
            }
            if (answer != null && isTrue(answer, "isSuccess")) {
                callback.onRequestCode();
            } else {
                callback.onCancel();
            }
        });
    }

    /** Buys the pending item with the one-time code (empty for a registered number). */
    public void purchase(String code) {
        String phone = pendingPhone != null ? pendingPhone : getPhoneNumber();
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phone);
        body.addProperty("otp", code == null ? "" : code);
        body.addProperty("purchaseCode", pendingPurchaseCode);
        post("purchase", body, answer -> {
            if (answer != null && isTrue(answer, "isSuccess")) {
                prefs().edit().putString(KEY_PHONE, phone).apply();
                storeChargeType(answer);
                if (callback != null) {
                    callback.onRefreshLibrary();
                }
            } else if (callback != null) {
                callback.onCancel();
            }
        });
    }

    private interface Answer {
        void on(JsonObject data);
    }

    /** POSTs to the AIS service; the answer's "data" object (null on any failure) reaches the main thread. */
    private void post(String path, JsonObject body, Answer answer) {
        body.add("tokenContext", StoreRequest.tokenContext());
        processing = true;
        final Request request = new Request.Builder()
                .url(ServiceUrls.getAisPurchaseUrl() + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        PaymentRequest.executor.execute(() -> {
            JsonObject data = null;
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonElement root = JsonParser.parseString(response.body().string());
                    if (root.isJsonObject() && root.getAsJsonObject().get("data") != null
                            && root.getAsJsonObject().get("data").isJsonObject()) {
                        data = root.getAsJsonObject().getAsJsonObject("data");
                    }
                }
            } catch (IOException | RuntimeException e) {
                data = null;
            }
            final JsonObject result = data;
            mainHandler.post(() -> {
                processing = false;
                answer.on(result);
            });
        });
    }

    private void storeChargeType(JsonObject answer) {
        JsonElement type = answer.get(KEY_CHARGE_TYPE);
        if (type != null && type.isJsonPrimitive()) {
            prefs().edit().putInt(KEY_CHARGE_TYPE, type.getAsInt()).apply();
        }
    }

    private static boolean isTrue(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
