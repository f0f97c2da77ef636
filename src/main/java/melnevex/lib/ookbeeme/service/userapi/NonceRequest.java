/*
 * Sign-in request typed to an AuthResult that keeps the app id, user name, password and device
 * model and name, and draws its own nonce.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

import java.security.SecureRandom;

public class NonceRequest extends ApiRequest<AuthResult> {

    private String appId;

    private String userName;
    private String password;
    private int    nonce;

    private String deviceModel;
    private String deviceName;

    public NonceRequest(String deviceToken, String appId, String userName, String password, String deviceModel, String deviceName) {
        this.appId = appId;
        this.userName = userName;
        this.password = password;
        // A new SecureRandom for each instance; Math.abs leaves only Integer.MIN_VALUE negative.
        this.nonce = Math.abs(new SecureRandom().nextInt());
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
    }
}
