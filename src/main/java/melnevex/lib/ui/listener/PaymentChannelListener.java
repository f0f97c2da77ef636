package melnevex.lib.ui.listener;

import melnevex.lib.ookbeeme.service.payment.model.PaymentChannelInfo;

/**
 * Told the payment channels of a purchase, or that they could not be read.
 */
public interface PaymentChannelListener {
    void onResult(PaymentChannelInfo response);

    void onError();

    void onTokenExpired();
}
