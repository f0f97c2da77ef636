/*
 * An authorized request that hands BooleanCore.class, the caller's URL and the session to
 * AuthorizedApiRequest, and keeps the supplied code in otpCode.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class OtpRequest extends AuthorizedApiRequest<BooleanCore> {

    private String otpCode;

    public OtpRequest(String url, String code, AuthSession authSession) {
        super(BooleanCore.class, url, authSession);
        otpCode = code;
    }
}
