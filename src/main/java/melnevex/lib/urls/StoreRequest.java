/*
 * Sends one store operation as a JSON POST and turns the reply into a PaymentResponse. The
 * constructor fixes the body, including the tokenContext captured at that moment. onExecute runs
 * on whatever thread PaymentRequest uses, either the shared executor or the caller of runAndWait.
 * It checks the provider's switch, posts the body, and hands parse's answer, or a failure answer,
 * to deliverResult.
 */
package melnevex.lib.urls;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.storage.StorageManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One operation of the store service (ServiceUrls.getStoreUrl() + operation, a JSON POST that
 * carries the user's tokenContext). The store answers {"<operation>Result": value}: a boolean
 * tells whether the change was made (message "Success" or "Failed"), an object is the answer's
 * data.
 */
public class StoreRequest<T> extends PaymentRequest<T> {
    /**
     * Shared by every instance, so all store calls use one client and one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();

    private final String operation;
    private final JsonObject body;
    private final Class<T> dataClass;

    public StoreRequest(String operation, JsonObject params, Class<T> dataClass) {
        this.operation = operation;
        this.dataClass = dataClass;
        this.body = params == null ? new JsonObject() : params;
        // This writes into the caller's params object. The token is read here, so a request built
        // before sign-in still sends "Guest" if it runs afterwards.
        this.body.add("tokenContext", tokenContext());
    }

    /** The signed-in user's token ("Guest" for nobody), test flag and the app code. */
    static JsonObject tokenContext() {
        UserInfo user = ObClientMeService.getInstance().getUserContext().getUserInfo();
        boolean loggedIn = ObClientMeService.getInstance().getUserContext().isLoggedIn();
        JsonObject context = new JsonObject();
        // When nobody is logged in, tokenKey is "Guest" and isTestUser is false.
        context.addProperty("tokenKey", loggedIn ? user.getAccessToken() : "Guest");
        context.addProperty("isTestUser", loggedIn && user.isInternalTester());
        context.addProperty("appCode", StorageManager.folderName);
        context.addProperty("tokenVersion", 2);
        return context;
    }

    @Override
    protected void onExecute() {
        // The switch is read when the request runs, not when it is built.
        if (!PayRequestProvider.getInstance().isEnabled()) {
            deliverResult(new PaymentResponse<>(null, "The store is turned off", false));
            return;
        }
        Request request = new Request.Builder()
                .url(ServiceUrls.getStoreUrl() + operation)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        PaymentResponse<T> answer;
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx reply such as 500 becomes a failed answer with the message "HTTP 500".
            if (!response.isSuccessful() || response.body() == null) {
                answer = new PaymentResponse<>(null, "HTTP " + response.code(), false);
            } else {
                answer = parse(response.body().string());
            }
        } catch (IOException | RuntimeException e) {
            // Gson parse errors are RuntimeExceptions and end up here too. String.valueOf turns a
            // null message into "null".
            answer = new PaymentResponse<>(null, String.valueOf(e.getMessage()), false);
        }
        deliverResult(answer);
    }

    PaymentResponse<T> parse(String text) {
        JsonElement root = JsonParser.parseString(text);
        // For operation "AuthenUser" the value is read from "AuthenUserResult". A root that is not
        // an object counts as no answer.
        JsonElement result = root.isJsonObject() ? root.getAsJsonObject().get(operation + "Result") : null;
        if (result == null || result.isJsonNull()) {
            return new PaymentResponse<>(null, "No answer", false);
        }
        // For example, {"AddUserWishBookResult": true} becomes data built from
        // {"message":"Success"}, with success true.
        if (result.isJsonPrimitive() && result.getAsJsonPrimitive().isBoolean()) {
            boolean changed = result.getAsBoolean();
            String message = changed ? "Success" : "Failed";
            JsonObject data = new JsonObject();
            data.addProperty("message", message);
            return new PaymentResponse<>(gson.fromJson(data, dataClass), message, changed);
        }
        // Any other value is mapped onto dataClass and counted as success. A value Gson cannot map
        // throws, and onExecute turns that into a failed answer.
        return new PaymentResponse<>(gson.fromJson(result, dataClass), "Success", true);
    }
}
