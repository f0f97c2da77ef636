/*
 * Feeds ErrorConsumer with HTTP and transport failures and checks which listener callback fires
 * and with what message and code. A recorder listener keeps the last error, the expiry message and
 * a count of onError calls, so the test can also see that a second failure on the same consumer is
 * not reported.
 */
package melnevex.lib.ookbeeme.dispatch.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * How a failed call reaches the listener: 401 as token expiry, 410 and other HTTP codes
 * and transport failures as errors (code 0 without an HTTP answer), and only the first error.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorConsumerTest {

    /**
     * onComplete and onCachingBody are left empty because only failures are passed to the consumer
     * here.
     */
    private static class Recorder implements RequestListener<Object> {
        ErrorInfo error;
        String expired;
        int errors;

        @Override
        public void onComplete(Object result) {
        }

        @Override
        public void onCachingBody(Object result) {
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
            errors++;
        }

        @Override
        public void onTokenExpired(String message) {
            expired = message;
        }
    }

    /**
     * The expected messages show that the consumer reads error.message from this JSON body.
     */
    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code,
                ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void httpCodesMapToExpiryErrorOrNothing() throws Exception {
        Recorder expiry = new Recorder();
        // A 401 goes to onTokenExpired with the body's message, and onError is never called.
        new ErrorConsumer<>(expiry).accept(http(401, "{\"error\":{\"message\":\"session expired\"}}"));
        assertEquals("session expired", expiry.expired);
        assertNull(expiry.error);

        Recorder gone = new Recorder();
        // A 410 is reported through onError, not as token expiry.
        new ErrorConsumer<>(gone).accept(http(410, "{\"error\":{\"message\":\"gone\"}}"));
        assertNull(gone.expired);
        assertEquals("gone", gone.error.getMessage());

        Recorder failed = new Recorder();
        new ErrorConsumer<>(failed).accept(http(500, "{\"error\":{\"message\":\"boom\"}}"));
        assertEquals("boom", failed.error.getMessage());
        // getResponse carries the HTTP status code.
        assertEquals(500, failed.error.getResponse());
    }

    @Test
    public void transportFailuresAreCodeZeroAndOnlyTheFirstIsReported() throws Exception {
        Recorder recorder = new Recorder();
        ErrorConsumer<Object> consumer = new ErrorConsumer<>(recorder);
        // A NullPointerException is reported as "Connection failed" with response 0.
        consumer.accept(new NullPointerException("interceptor melnevex returned null"));
        assertEquals("Connection failed", recorder.error.getMessage());
        assertEquals(0, recorder.error.getResponse());

        // A second failure on the same consumer leaves the error count at 1.
        consumer.accept(new IOException("timeout"));
        assertEquals(1, recorder.errors);

        Recorder other = new Recorder();
        // On a fresh consumer an IOException gives "Unknown Error", unlike the
        // NullPointerException text.
        new ErrorConsumer<>(other).accept(new IOException("timeout"));
        assertEquals("Unknown Error", other.error.getMessage());
    }
}
