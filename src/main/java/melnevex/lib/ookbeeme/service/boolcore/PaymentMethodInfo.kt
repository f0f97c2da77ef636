package melnevex.lib.ookbeeme.service.boolcore

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Another way an item can be paid for: the payment method and its purchase id.
 */
class PaymentMethodInfo : Serializable {
    @SerializedName("paymentMethod")
    var paymentMethod: String? = null

    @SerializedName("purchaseId")
    var purchaseId: String? = null
}
