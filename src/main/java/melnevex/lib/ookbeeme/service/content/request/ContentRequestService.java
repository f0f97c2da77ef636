package melnevex.lib.ookbeeme.service.content.request;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnevex.lib.storage.StorageManager;
import melnevex.lib.urls.ServiceUrls;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the content request left pending (StorageManager.pendingRequestEnabled / pendingRequestKey)
 * to the content service: POST <content service>request/<key> with the body, from this device
 * (header DeviceId). Once the service has taken it, it is no longer pending.
 */
public class ContentRequestService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ContentRequestService instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ContentRequestService getInstance() {
        if (instance == null) {
            instance = new ContentRequestService();
        }
        return instance;
    }

    public void sendRequest(final String key, final String body, final String deviceToken) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(ServiceUrls.getContentUrl() + "request/" + key)
                        .header("DeviceId", deviceToken == null ? "" : deviceToken)
                        .post(RequestBody.create(JSON, body == null ? "" : body))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful() && key != null && key.equals(StorageManager.pendingRequestKey)) {
                        StorageManager.pendingRequestEnabled = false;
                    }
                } catch (IOException | RuntimeException e) {
                    // stays pending: sent again at the next start
                }
            }
        });
    }
}
