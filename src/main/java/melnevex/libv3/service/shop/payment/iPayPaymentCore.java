package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * iPay88 answer: data carries the payment page URL when the request was accepted.
 */
public class iPayPaymentCore extends ApiResponse<iPayPaymentInfo>
{
}
