/*
 * Holds one item the discount response lists apart from the priced items. Gson fills it from the
 * JSON keys named in the annotations. It is read only through getters, since no constructor or
 * setter sets its fields.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

public class DiscountExceptionItemInfo {

    @SerializedName("purchaseCode")
    private String purchaseCode;
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @SerializedName("type")
    private String type;
    @SerializedName("message")
    private String message;

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
