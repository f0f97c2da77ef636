/*
 * An authorized request that hands StatusCall.class, the caller's URL and the session to
 * AuthorizedApiRequest, and keeps the supplied token and OTP code in its claim fields.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class ChargeClaimRequest extends AuthorizedApiRequest<StatusCall> {

    private String claimToken;
    private String claimCode;

    public ChargeClaimRequest(String url, String token, String OTPCode, AuthSession authSession) {
        super(StatusCall.class, url, authSession);
        claimToken = token;
        claimCode = OTPCode;
    }
}
