/*
 * Declares a request whose result type is PaymentResult, through ApiRequest's type parameter.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class ApiRequestWithResult extends ApiRequest<PaymentResult> {
    public ApiRequestWithResult(String type) {
    }

}
