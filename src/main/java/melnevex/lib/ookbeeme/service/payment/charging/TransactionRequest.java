/*
 * Declares a request whose result type is TransactionCall, through ApiRequest's type parameter.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class TransactionRequest extends ApiRequest<TransactionCall> {

    public TransactionRequest(String type) {
    }
}
