/*
 * Request for a LoginResponse that holds the caller's token, device id, client id, locale, email
 * and secret, along with a nonce drawn at construction.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.security.SecureRandom;

import melnevex.lib.ookbeeme.service.ApiRequest;

/**
 * Request for an auth call whose reply type is LoginResponse.
 */
public class AuthRequest  extends ApiRequest<LoginResponse> {
    private String token;
    private String deviceId;
    private String clientId;
    private String locale;
    private int nonce;
    private String email;
    private String secret;

    public AuthRequest(String key, String token, String deviceId, String clientId, String email, String locale, String secret) {
        this.token = token;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.locale = locale;
        // A new SecureRandom per request supplies the nonce, and Math.abs folds negative draws to
        // their positive counterpart.
        SecureRandom generator = new SecureRandom();
        this.nonce = Math.abs(generator.nextInt());
        this.email = email;
        this.secret = secret;
    }
}
