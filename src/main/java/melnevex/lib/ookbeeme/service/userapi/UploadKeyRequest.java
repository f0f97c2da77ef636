/*
 * Sends an upload key to the service and turns the reply into a UserDataResponse. execute posts a
 * JSON body with OkHttp to the URL from the parent request, with an Authorization header built
 * from the current account's access token. It inflates the reply if the server gzipped it, then
 * wraps the reply's data object in a UserStatus2. Every failure, and any reply without data, ends
 * in a plain Exception.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import melnevex.lib.IoUtils;
import melnevex.lib.ookbeeme.service.ObClientMeService;

public class UploadKeyRequest extends AuthorizedApiRequest<UserDataResponse> {

    private AuthSession client;
    private String uploadKey;

    public UploadKeyRequest(String baseUrl, String authToken, AuthSession client, String uploadKey) {
        super(UserDataResponse.class, baseUrl, client);
        this.client = client;
        this.uploadKey = uploadKey;
    }

    // Posts the upload key as JSON and reads the "data" object of the reply.
    public UserDataResponse execute() throws Exception {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // If uploadKey is null, org.json drops the entry instead of failing, and the body
                // becomes {}.
                jsonObject.put("uploadKey", uploadKey);
            } catch (Exception e) {
            }

            // Each call builds its own client with OkHttp's default settings.
            OkHttpClient mClient = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            Response response = mClient.newCall(new Request.Builder()
                    .url(this.getUrl())
                    .post(RequestBody.create(mediaType, jsonObject.toString()))
                    .header("User-Agent", "OkHttp Headers.java")
                    .addHeader("Accept", "application/json")
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("Authorization", "Token token=\"" + ObClientMeService.getInstance().getAccountManager().getAccount().getUser().getAccessToken() + "\"")
                    .build())
                    .execute();
            // A status outside 2xx closes the body so the connection is released before throwing.
            // That IOException is then caught below like any other failure.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            } else {
                InputStream inputStream = response.body().byteStream();
                // Because this request set Accept-Encoding itself, OkHttp does not decompress
                // transparently, so the stream is inflated here when the server says gzip.
                if (isResponseGzip(response.headers())) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                byte[] resultByte = IoUtils.readBytes(inputStream);
                inputStream.close();
                // Decoded as UTF-8 whatever charset the Content-Type names.
                String resultString = new String(resultByte, "UTF-8");
                JSONObject dataArray = new JSONObject(resultString);
                // A reply without a data key falls through to the throw below, the same as an
                // error.
                if (dataArray.has("data")){
                    UserDataResponse userDataResponse = new UserDataResponse();
                    userDataResponse.setData(new UserStatus2(dataArray.getJSONObject("data")));
                    return userDataResponse;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any caught failure or a reply lacking data. The Exception has no message
        // or cause, because the original was only printed.
        throw new Exception();
    }

    @Override
    protected boolean isResponseGzip(Headers headers) {
        final String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && contentEncoding.equals("gzip");
    }
}
