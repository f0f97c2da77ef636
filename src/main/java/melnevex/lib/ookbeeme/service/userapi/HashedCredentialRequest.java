/*
 * Sign-in request typed to a LoginResult that keeps the app code, username, secret and device id
 * and name, with private helpers that build a two-level SHA-256 signature from the first three.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ByteUtils;
import melnevex.lib.ookbeeme.service.ApiRequest;
import melnevex.lib.ookbeeme.service.LoginResult;
import logging.Logger;

import java.security.MessageDigest;

public class HashedCredentialRequest extends ApiRequest<LoginResult> {

    private String appCode;
    private String username;
    private String secret;
    private String deviceId;
    private String deviceName;

    public HashedCredentialRequest(String accessToken, String appCode, String username, String secret, String deviceId, String deviceName) {
        this.appCode = appCode;
        this.username = username;
        this.secret = secret;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    /**
     * Hashes the UTF-8 bytes and encodes the digest with ByteUtils.encode; any exception is logged
     * and gives "" instead of propagating.
     */
    private static String sha256Hex(String input) {
        try {
            String digest = ByteUtils.encode(MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8")));
            return digest;
        } catch (Exception e) {
            Logger.log("MelnevexService", "error hash");
            return "";
        }
    }

    // signature = sha256(APPCODE + "|" + sha256(username + "|" + appcode) + "|" + secret)
    private static String computeSignature(String appCode, String username, String secret) {
        // The inner hash lowercases the app code and the outer uppercases it; a null appCode
        // throws NullPointerException here, outside sha256Hex's catch.
        String hashed = sha256Hex(username + "|" + appCode.toLowerCase());
        String appHex = sha256Hex(appCode.toUpperCase() + "|" + hashed + "|" + secret);
        return appHex;
    }

}
