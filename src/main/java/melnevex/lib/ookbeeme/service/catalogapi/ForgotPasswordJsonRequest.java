/*
 * Request built on GenericApiRequest whose response parses to a BooleanCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.GenericApiRequest;

public class ForgotPasswordJsonRequest extends GenericApiRequest<BooleanCore> {

    public ForgotPasswordJsonRequest(String endPoint) {
    }
}
