package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.BooleanInfo;

/**
 * The payment service's answer to a payment.
 */
public class PaymentResult extends ApiResponse<BooleanInfo> {
}
