/*
 * Pairs a product id with a payment method code, both filled by Gson and read-only here, and can
 * be passed around through Java serialization.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherPaymentMethodInfo implements Serializable {
    @SerializedName("productId") private String productId;
    @SerializedName("methodCode") private String methodCode;

    public String getProductId() {
        return productId;
    }

    public String getMethodCode() {
        return methodCode;
    }
}
