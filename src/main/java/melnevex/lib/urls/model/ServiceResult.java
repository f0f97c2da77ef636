package melnevex.lib.urls.model;

import melnevex.lib.urls.PaymentResponse;

/**
 * The answer of a service call made synchronously: its response (data, message, outcome).
 */
public class ServiceResult {

    private final PaymentResponse<?> response;

    public ServiceResult(PaymentResponse<?> response) {
        this.response = response;
    }

    public PaymentResponse<?> getResponse() {
        return response;
    }
}
