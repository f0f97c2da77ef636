/*
 * An ApiResponse whose payload is a TransactionResult, holding a transaction id and outcome.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class TransactionCall extends ApiResponse<TransactionResult> {

    public TransactionCall() {
    }
}
