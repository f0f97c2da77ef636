/*
 * Sign-in request typed to an AuthResult that keeps the app id, user name, password, device model,
 * name and token, a signing key and a random nonce, with private helpers for the same two-level
 * SHA-256 signature as HashedCredentialRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ByteUtils;
import melnevex.lib.ookbeeme.service.ApiRequest;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class SignedRequest2 extends ApiRequest<AuthResult> {

    private String appId;

    private String userName;
    private int    nonce;

    private String deviceModel;
    private String password;
    private String deviceName;
    private String deviceToken;

    private String signingKey;

    public SignedRequest2(String accessToken, String appId, String userName, String deviceModel, String password, String deviceName, String deviceToken, String signingKey) {
        this.appId = appId;
        this.userName = userName;
        // Math.abs keeps the nonce non-negative except for Integer.MIN_VALUE, which stays
        // negative.
        this.nonce = Math.abs(new SecureRandom().nextInt());
        this.deviceModel = deviceModel;
        this.password = password;
        this.deviceName = deviceName;
        this.deviceToken = deviceToken;
        this.signingKey = signingKey;
    }

    /**
     * Any failure returns "" without logging.
     */
    private static String sha256Hex(String input) {
        try {
            return ByteUtils.encode(MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    // signature = sha256(APPCODE + "|" + sha256(username + "|" + appcode) + "|" + secret)
    private static String computeSignature(String appCode, String username, String secret) {
        // A null username is hashed as the text "null" through concatenation, while a null appCode
        // throws NullPointerException.
        String hashed = sha256Hex(username + "|" + appCode.toLowerCase());
        String appHex = sha256Hex(appCode.toUpperCase() + "|" + hashed + "|" + secret);
        return appHex;
    }
}
