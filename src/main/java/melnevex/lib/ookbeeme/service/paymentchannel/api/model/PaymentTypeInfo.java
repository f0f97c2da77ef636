package melnevex.lib.ookbeeme.service.paymentchannel.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The payment gateway the app uses for cards (e.g. "pymt-omise" or "pymt-2c2p").
 */
public class PaymentTypeInfo {

    @SerializedName("paymentType")
    private String paymentType;

    public String getPaymentType() {
        return paymentType;
    }
}
