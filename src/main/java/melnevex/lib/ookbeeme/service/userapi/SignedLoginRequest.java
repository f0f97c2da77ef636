/*
 * Request for a BooleanCore reply that holds a user id, login email and login secret. A static
 * helper derives a two-stage SHA-256 signature from an API key, email and secret.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.MessageDigest;

import logging.Logger;
import melnevex.lib.ookbeeme.service.ApiRequest;

public class SignedLoginRequest extends ApiRequest<melnevex.lib.ookbeeme.service.boolcore.BooleanCore> {
    private String userId;

    private String loginEmail;
    private String loginSecret;

    public SignedLoginRequest(String hostName, String userId, String loginEmail, String loginSecret) {
        this.userId = userId;
        this.loginEmail = loginEmail;
        this.loginSecret = loginSecret;
    }

    // SHA-256 of the upper-cased first value, the hash of "second|lower-cased first" and the third value
    private static String buildSignature(String apiKey, String email, String secret) {
        // For example, key "Ab", email "x" and secret "s" give saltHex = sha256Hex("x|ab") and a
        // result of sha256Hex("AB|" + saltHex + "|s"). A null apiKey throws NullPointerException.
        String saltHex = sha256Hex(email + "|" + apiKey.toLowerCase());
        return sha256Hex(apiKey.toUpperCase() + "|" + saltHex + "|" + secret);
    }

    /**
     * Hashes the UTF-8 bytes and encodes them with ByteUtils.encode; if hashing throws, it logs
     * and returns an empty string.
     */
    private static String sha256Hex(String key) {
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
