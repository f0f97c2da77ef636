package melnevex.lib.ookbeeme.service.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The payment channel a pending purchase goes through; channel type 2 shows the terms first.
 */
public class PaymentChannelInfo {

    @SerializedName("channelType")
    private Integer channelType;

    public Integer getChannelType() {
        return channelType;
    }
}
