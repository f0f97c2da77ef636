/*
 * Holds one purchasable product as Gson reads it from JSON, plus local fields for the payment name
 * and channel index it is shown under. addOnPaymentChannel copies all nine serialized fields from
 * a parsed item into this instance and then sets the name and index, so one parsed item can fill
 * several named instances. getTitleHeader gives the payment name to the HelpShiftDebug interface.
 */
package melnevex.lib.ookbeeme.service.payment.purchase

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import melnevex.lib.data.interfaces.HelpShiftDebug
import melnevex.lib.ookbeeme.service.payment.PaymentChannel

class NewPurchasableItemInfo2() : HelpShiftDebug{


    //original parameter
    @SerializedName("productCode")
    var productCode: String? = null
    @SerializedName("purchaseCode")
    var purchaseCode: String? = null
    @SerializedName("price")
    var price: Double = 0.toDouble()
    @SerializedName("priceCurrency")
    var priceCurrency: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("subscriptionLength")
    var subscriptionLength: Int = 0
    @SerializedName("isAutoRecurring")
    var isAutoRecurring: Boolean = false
    @SerializedName("paymentUrl")
    var paymentUrl: String? = null
    @SerializedName("channels")
    var paymentChannelsList: List<PaymentChannel>? = null
        /**
         * Only this class can assign the list in code; Gson still fills it by reflection when it
         * parses.
         */
        private set

    //add for payment ,developer parameter
    var timeStamp: String = ""
    get() {
        // An empty timestamp is replaced with a fixed default on the first read and stored, so
        // every later read returns that default.
        if (TextUtils.isEmpty(field)) {
            field = "2010-03-01T00:00:00Z"
        }
        return field
    }

    var paymentName: String = ""
    /**
     * Stays -1 until addOnPaymentChannel assigns an index.
     */
    var channelIndex: Int = -1

    constructor (name: String) : this() {
        this.paymentName = name
    }


    fun addOnPaymentChannel(info: NewPurchasableItemInfo2, name: String, channelIndex: Int) {
        this.price = info.price
        this.productCode = info.productCode
        this.priceCurrency = info.priceCurrency
        this.isAutoRecurring = info.isAutoRecurring
        this.paymentUrl = info.paymentUrl
        this.description = info.description
        this.purchaseCode = info.purchaseCode
        this.subscriptionLength = info.subscriptionLength

        this.paymentName = name
        this.channelIndex = channelIndex
        // The reference is assigned, so this instance and info share the same list object.
        this.paymentChannelsList = info.paymentChannelsList
    }

    override fun getTitleHeader(): String {
        // An empty name is overwritten with a fallback, so calling this method changes the field
        // itself.
        if (TextUtils.isEmpty(paymentName)) {
            paymentName = "Unknows"
        }
        return paymentName
    }


}
