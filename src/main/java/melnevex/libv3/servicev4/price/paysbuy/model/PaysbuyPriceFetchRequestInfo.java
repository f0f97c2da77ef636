/*
 * Holds one price lookup entry (product id, type and payment method) that Gson writes under the
 * keys shown. The values are set once in the constructor and after that can only be read.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

public class PaysbuyPriceFetchRequestInfo {

    @SerializedName(value = "productId")
    private String productId;

    @SerializedName(value = "type")
    private String type;


    @SerializedName(value = "paymentMethod")
    private String paymentMethod;

    /**
     * Stores each argument exactly as given, with no null or empty checks.
     */
    public PaysbuyPriceFetchRequestInfo(String productId, String type, String paymentMethod) {
        this.productId = productId;
        this.type = type;
        this.paymentMethod = paymentMethod;
    }


    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
