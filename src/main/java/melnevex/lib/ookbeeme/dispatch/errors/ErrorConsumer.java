/*
 * Turns an RxJava error into RequestListener callbacks: accept passes the throwable to
 * handleThrowable, which calls handleError. An HttpException with code 401 goes to onTokenExpired,
 * and one with code 410 goes to onError; both take their message from the JSON error body when it
 * can be parsed. Any other HTTP code reports the raw body text with its code. A non-HTTP throwable
 * reports its message with code 0. The handled flag is set after all paths except 401 and 410, so
 * later errors are ignored after those paths but not after a 401 or 410.
 */
package melnevex.lib.ookbeeme.dispatch.errors;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;

public class ErrorConsumer<T> implements Consumer<Throwable> {

    /**
     * Once true, handleError returns at once; only the non-401/410 paths set it.
     */
    private boolean handled = false;

    private RequestListener<T> callback;

    @Override
    public void accept(Throwable throwable) throws Exception {
        handleThrowable(throwable);
    }

    public ErrorConsumer(RequestListener<T> listener) {
        callback = listener;
    }

    public void handleError(Throwable error) {
        if (handled) return;
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            int responseCode = httpException.code();
            // 401 and 410 return without marking the consumer as handled
            if (responseCode == 401) {
                String message = "";
                ErrorInfo errorInfo = new ErrorInfo();
                try {
                    // If reading the body fails, message stays empty and the exception's own
                    // message is used below.
                    message = httpException.response().errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(message)) {
                    try {
                        // Expects a body such as {"error":{"message":"expired"}}: the "error"
                        // value is read as a string and parsed again as an object, so the reported
                        // message is "expired". Malformed JSON at either level falls back to the
                        // exception message.
                        JSONObject object = new JSONObject(message);
                        try {
                            JSONObject errorObject = new JSONObject(object.getString("error"));
                            errorInfo.setMessage(errorObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorInfo.setMessage(httpException.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorInfo.setMessage(httpException.getMessage());
                    }
                } else {
                    errorInfo.setMessage(httpException.getMessage());
                }
                errorInfo.setResponse(httpException.code());
                errorInfo.getMessage();

                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null.
                callback.onTokenExpired("" + errorInfo.getMessage());
                return;
            } else if (responseCode == 410) {
                // Same body parsing as for 401, but the result goes to onError with code 410
                // instead of onTokenExpired.
                String message = "";
                ErrorInfo errorInfo = new ErrorInfo();
                try {
                    message = httpException.response().errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject object = new JSONObject(message);
                        try {
                            JSONObject errorObject = new JSONObject(object.getString("error"));
                            errorInfo.setMessage(errorObject.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorInfo.setMessage(httpException.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorInfo.setMessage(httpException.getMessage());
                    }
                } else {
                    errorInfo.setMessage(httpException.getMessage());
                }
                errorInfo.setResponse(httpException.code());
                callback.onError(errorInfo);
                return;

            } else {
                try {
                    // For other codes the body is passed on as raw text without JSON parsing; a
                    // null body falls back to the exception message.
                    ResponseBody responseBody = httpException.response().errorBody();
                    String message = "";
                    if (responseBody != null) {
                        message = responseBody.string();
                    } else {
                        message = error.getMessage();
                    }

                    ErrorInfo errorInfo = new ErrorInfo(message, responseCode);
                    callback.onError(errorInfo);
                } catch (IOException e) {
                    // unreadable response: the exception message is reported
                    callback.onError(new ErrorInfo(error.getMessage(), responseCode));
                } catch (NullPointerException e) {
                    // no response: the exception message is reported
                    callback.onError(new ErrorInfo(error.getMessage(), responseCode));
                } catch (IllegalStateException e) {
                    // body already consumed: the exception message is reported
                    callback.onError(new ErrorInfo(error.getMessage(), responseCode));
                }
            }

        } else if (error != null) {
            // Non-HTTP failures have no status code, so 0 is reported.
            callback.onError(new ErrorInfo(error.getMessage(), 0));
        } else {
            // A null throwable still produces an onError call, with an empty message and code 0.
            callback.onError(new ErrorInfo("", 0));
        }
        // Reached for every path except 401 and 410, including when the body could not be read in
        // the catches above.
        handled = true;

    }

    /**
     * Only delegates to handleError, which throws no checked exception.
     */
    public void handleThrowable(Throwable throwable) throws Exception {
        handleError(throwable);
    }

}
