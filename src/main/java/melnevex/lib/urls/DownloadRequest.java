/*
 * Fetches a URL's whole body as a byte array, hands the outcome as a PaymentResponse to
 * deliverResult, then tells an optional CompleteListener. A bad HTTP status or an I/O or runtime
 * error becomes an unsuccessful answer with null data, not a thrown exception.
 */
package melnevex.lib.urls;

import android.os.Handler;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL's bytes and answers them; the complete listener hears it afterwards.
 */
public class DownloadRequest extends PaymentRequest<byte[]> {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final boolean cacheable;
    private CompleteListener completeListener;

    public DownloadRequest(String url, boolean cacheable) {
        this.url = url;
        this.cacheable = cacheable;
    }

    public String getUrl() {
        return url;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /** Starts the download; the completion is told on the given handler's thread. */
    public void start(Handler handler) {
        this.handler = handler;
        execute();
    }

    private Handler handler;

    @Override
    protected void onExecute() {
        Request.Builder builder = new Request.Builder().url(url);
        // Non-cacheable downloads send no-cache, which makes HTTP caches revalidate with the
        // server before answering.
        if (!cacheable) {
            builder.header("Cache-Control", "no-cache");
        }
        PaymentResponse<byte[]> answer;
        try (Response response = client.newCall(builder.build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                answer = PaymentResponse.of(response.body().bytes(), "");
            } else {
                // A non-2xx status answers no data and a message such as "HTTP 404".
                answer = new PaymentResponse<>(null, "HTTP " + response.code(), false);
            }
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null".
            answer = new PaymentResponse<>(null, String.valueOf(e.getMessage()), false);
        }
        deliverResult(answer);
        final CompleteListener listener = completeListener;
        // The listener is read once into a local and runs only after deliverResult. It is skipped
        // when the request was cancelled; with no handler it runs on the thread that executed the
        // request.
        if (listener != null && !isCancelled()) {
            if (handler != null) {
                handler.post(() -> listener.onComplete(this));
            } else {
                listener.onComplete(this);
            }
        }
    }
}
