/*
 * Request for a SignedResponse that stores the app id, session id, book id, client key, device
 * model, user email, secret and a forceRefresh flag. Its static helper derives a two-stage SHA-256
 * signature from the app id, client key and user secret, hashing through sha256Hex.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.MessageDigest;

import logging.Logger;
import melnevex.lib.ookbeeme.service.ApiRequest;
import melnevex.lib.ookbeeme.service.SignedResponse;

public class SignedRequest extends ApiRequest<SignedResponse>
{
    private boolean forceRefresh;
    private String sessionId;

    private String appId;
    private String bookId;
    private String clientKey;

    private String deviceModel;
    private String userEmail;
    private String userSecret;

    public SignedRequest(String hostName, String appId, String sessionId, String bookId, String clientKey, String deviceModel, String userEmail, String userSecret, boolean forceRefresh)
    {
        this.forceRefresh = forceRefresh;
        this.sessionId = sessionId;

        this.appId = appId;
        this.bookId = bookId;
        this.clientKey = clientKey;

        this.deviceModel = deviceModel;
        this.userEmail = userEmail;
        this.userSecret = userSecret;
    }

    // SHA-256 of the upper-cased first value, the hash of "second|lower-cased first" and the third value
    private static String buildSignature(String appId, String clientKey, String userSecret)
    {
        // For example, appId "Ab1", clientKey "k" and userSecret "s" give saltHex =
        // sha256Hex("k|ab1") and then sha256Hex("AB1|" + saltHex + "|s"). A null appId throws
        // NullPointerException.
        String saltHex = sha256Hex(clientKey+"|"+appId.toLowerCase());
        return sha256Hex(appId.toUpperCase()+"|"+saltHex+"|"+userSecret);
    }

    private static String sha256Hex(String key)
    {
        // The catch covers the checked exceptions from MessageDigest.getInstance and
        // getBytes("UTF-8"). On any failure it logs under "MelnevexService" and returns an empty
        // string.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] rawBytes = digest.digest(key.getBytes("UTF-8"));
            String sha256Hex = melnevex.lib.ByteUtils.encode(rawBytes);
            return sha256Hex;
        } catch (Exception e) {
            Logger.debug("MelnevexService", "error hash");
        }
        return "";
    }

}
