/*
 * Describes one payment channel as a name, an image URL and a payment URL. Gson fills it through
 * the no-arg constructor, while the three-argument constructor builds one in code. There are no
 * setters.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

public class PaymentChannel {

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("paymentUrl")
    private String paymentUrl;

    public PaymentChannel() {
    }

    public PaymentChannel(String name, String imageUrl, String paymentUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.paymentUrl = paymentUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
