package melnevex.lib.ookbeeme.service.payment.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The payment center's channel for a purchase code.
 */
public class PaymentChannelResponse extends ApiResponse<PaymentChannelInfo> {
}
