/*
 * A Gson-mapped record that serves both as an audiobook entry and as a banner or widget entry, so
 * most fields are filled for only one of those uses. Nested entries sit in widgets, which the
 * ListHolder getList and setList methods read and replace. The price getters depend on
 * paysbuyOldPriceInfo, which setPaysbuyPriceInfo swaps in after parsing. The link helpers all read
 * linkUrl: getId takes a number from its last segment before falling back to the parsed id, and
 * getUsableLinkURL rebuilds old-style "?id=" links into the "/app/" form.
 */
package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName
import melnevex.lib.data.PriceInfo
import melnevex.lib.ookbeeme.service.ListHolder
import melnevex.lib.ookbeeme.service.boolcore.PaymentMethodInfo
import melnevex.lib.storage.StorageManager
import java.io.Serializable

class AudioBookInfo : Serializable, ListHolder<AudioBookInfo> {

    // Also parse for banner
    @SerializedName("id")
    private var id: Int = 0

    // AudioBookInfo
    @SerializedName("name")
    val name: String? = null

    @SerializedName("authorName")
    var authorName : String = ""

    // a library item's narrator (UserLibraryInfo.toAudioRetrieveLibraryInfo)
    var narrator: String? = null

    @SerializedName("category")
    val category: String = ""

    @SerializedName("publisher")
    val publisher: String = ""

    @SerializedName("coverUrl")
    val coverUrl: String? = null

    // sample audio file
    @SerializedName("samepleFileUrl")
    val samepleFileUrl: String? = null

    @SerializedName("format")
    val format: String? = null

    @SerializedName("language")
    val language: String? = null

    @SerializedName("isFree")
    val isFree: Boolean = false

    @SerializedName("isMatureContent")
    var isMatureContent: Boolean = false

    @SerializedName("saleDate")
    val audioSaleDate: String = ""

    @SerializedName("price")
    val price: Int = 0

    @SerializedName("description")
    val description: String = ""

    // product Id for google Play
    @SerializedName("googlePlayProductId")
    private val googlePlayProductId: String? = null

    // product Id for Apple appStore
    @SerializedName("appStoreProductId")
    val appStoreProductId: String? = null


    // Banner Part ----------
    @SerializedName("paysBuyProductId")
    private val paysbuyProductId: String? = null

    @SerializedName("title")
    var title: String = ""

    @SerializedName("total")
    val total: Int = 0

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("linkUrl")
    var linkUrl: String? = null

    @SerializedName("navigationHint")
    val navigationHint: String? = null

    /**
     * Starts as an empty list, and the private setter means code outside the class can replace it
     * only through setList.
     */
    @SerializedName("widgets")
    var widgets: List<AudioBookInfo> = ArrayList()
        private set

    @SerializedName("iconImageUrl")
    private val iconImageUrl: String? = null

    @SerializedName("orderId")
    val orderId: Int = 0

    @SerializedName("type")
    val type: Int = 0

    @SerializedName("widgetsIncluded")
    val widgetsIncluded: Boolean = false

    // for high light
    @SerializedName("highlightedText")
    val highLightText: String? = null
    @SerializedName("isHighlighted")
    val isHightLighted: Boolean = false
    @SerializedName("highlightedColor")
    val highLightColor: String? = null
    @SerializedName("otherPaymentMethods")
    var otherPaymentMethodInfoList: List<PaymentMethodInfo>? = null
    @SerializedName("currency")
    val currency: String? = null
    @SerializedName("rank")
    val rank: Int = 0
    var googlePrice: String? = null

    var googleMicroPrice: Double = 0.toDouble()
    /**
     * Defaults to a fresh PriceInfo rather than null, so the "N/A" null branch in the price
     * getters is reached only if module code assigns null through the internal setter.
     */
    var paysbuyOldPriceInfo: PriceInfo? = PriceInfo()
        internal set
    var isActiveSample: Boolean = false

    /**
     * Joins the raw Int price and currency with a space, for example 99 and "USD" give "99 USD",
     * without the Free or N/A handling of the getters below.
     */
    val priceTextDigitalPriceForShopingCart: String
        get() {
            return "$price $currency"
        }



    /**
     * Free wins first, then a missing PriceInfo or a price of exactly 0.0 gives "N/A". Otherwise
     * the price is formatted to two decimals in the default locale and the currency is appended,
     * so 49.5 and "USD" give "49.50 USD".
     */
    val priceTextDigitalPrice: String
        get() {
            var priceText = ""
            if (isFree) {
                priceText = "Free"
            } else {
                if (paysbuyOldPriceInfo == null) {
                    return "N/A"
                } else {
                    if (paysbuyOldPriceInfo!!.price == 0.0) {
                        priceText = "N/A"
                    } else {
                        priceText = String.format("%.2f", paysbuyOldPriceInfo!!.price)
                        priceText = priceText + " " + currency
                    }
                }
            }
            return priceText
        }

    /**
     * Uses the same Free and N/A order as priceTextDigitalPrice but returns PriceInfo.priceText
     * unchanged, with no currency appended.
     */
    val priceTextCoverPrice: String
        get() {
            var priceText = ""
            if (isFree) {
                priceText = "Free"
            } else {
                if (paysbuyOldPriceInfo == null) {
                    return "N/A"
                } else {
                    if (paysbuyOldPriceInfo!!.price == 0.0) {
                        priceText = "N/A"
                    } else {
                        priceText = paysbuyOldPriceInfo!!.priceText
                    }
                }
            }
            return priceText
        }



    override fun getList(): List<AudioBookInfo> {
        return widgets
    }

    override fun setList(list: List<AudioBookInfo>) {
        this.widgets = list
    }

    /**
     * Links that already contain "/app/" are returned as they are. An old-style link such as
     * "x?id=34" becomes "/app/" plus StorageManager.folderName plus "/audio/34". Throws if linkUrl
     * is null.
     */
    fun getUsableLinkURL(): String {
        val linkUrl = linkUrl!!
        if (linkUrl.contains("/app/")) {
            return linkUrl
        } else {
            return "/app/" + StorageManager.folderName + "/audio/" + getIdFromOldSchemeLinkBanner()
        }
    }

    /**
     * Skipping empty segments ignores a trailing slash, so "/app/a/audio/12/" gives "12". A null
     * linkUrl, or a link with no non-empty segment, throws inside the try and returns "empty".
     */
    fun getAudioIdFromLinkUrl(): String {
        try {
            val splits = linkUrl!!.split("/")
            return splits.last { it.isNotEmpty() }
        } catch (e: Exception) {
            return "empty"
        }
    }

    /**
     * Returns everything after the first "?id=", so "abc?id=7&x=1" gives "7&x=1". If the marker is
     * absent, indexOf yields -1, the start index becomes 3, and the result is the link minus its
     * first three characters.
     */
    fun getIdFromOldSchemeLinkBanner(): String {
        val linkUrl = linkUrl!!
        val starterId = "?id="
        val starterIndex = linkUrl.indexOf(starterId) + starterId.length
        return linkUrl.substring(starterIndex, linkUrl.length)
    }


    /**
     * Reads only the first payment method entry. An empty list or a null paymentMethod gives "".
     * The list itself must be non-null, or the !! throws.
     */
    fun getPaymentMethod(): String {
        return if (otherPaymentMethodInfoList!!.size > 0) otherPaymentMethodInfoList!![0].paymentMethod ?: "" else ""
    }

    /**
     * Same first-entry rule as getPaymentMethod, applied to purchaseId.
     */
    fun getPurchaseId(): String {
        return if (otherPaymentMethodInfoList!!.size > 0) otherPaymentMethodInfoList!![0].purchaseId ?: "" else ""
    }

    fun getIconImageUrl(): String {
        return iconImageUrl ?: ""
    }

    // the id is taken from the last segment of the link url
    fun getId(): Int {
        // If the last segment is not digits, or is the "empty" fallback, the parsed id field is
        // returned instead.
        return getAudioIdFromLinkUrl().toIntOrNull() ?: id
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun getGooglePlayProductId(): String {
        return googlePlayProductId ?: ""
    }

    fun getPaysbuyProductId(): String {
        return paysbuyProductId ?: ""
    }

    fun setPaysbuyPriceInfo(price: PriceInfo) {
        paysbuyOldPriceInfo = price
    }

    /**
     * Prints the nested widgets through their own toString, so each banner's children are
     * included. It leaves out narrator, isMatureContent, the highlight fields,
     * otherPaymentMethodInfoList, currency and rank.
     */
    override fun toString(): String {
        return "ObAudioBookInfo{" +
                "id=" + id +
                ", name='" + name + '\''.toString() +
                ", autherName='" + authorName + '\''.toString() +
                ", category='" + category + '\''.toString() +
                ", publisher='" + publisher + '\''.toString() +
                ", coverUrl='" + coverUrl + '\''.toString() +
                ", samepleFileUrl='" + samepleFileUrl + '\''.toString() +
                ", format='" + format + '\''.toString() +
                ", language='" + language + '\''.toString() +
                ", isFree=" + isFree +
                ", audioSaleDate='" + audioSaleDate + '\''.toString() +
                ", price=" + price +
                ", description='" + description + '\''.toString() +
                ", googlePlayProductId='" + googlePlayProductId + '\''.toString() +
                ", appStoreProductId='" + appStoreProductId + '\''.toString() +
                ", paysbuyProductId='" + paysbuyProductId + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", total=" + total +
                ", imageUrl='" + imageUrl + '\''.toString() +
                ", linkUrl='" + linkUrl + '\''.toString() +
                ", navigationHint='" + navigationHint + '\''.toString() +
                ", widgets=" + widgets +
                ", iconImageUrl='" + iconImageUrl + '\''.toString() +
                ", orderId=" + orderId +
                ", type=" + type +
                ", widgetsIncluded=" + widgetsIncluded +
                ", googlePrice='" + googlePrice + '\''.toString() +
                ", googleMicroPrice=" + googleMicroPrice +
                ", mPriceInfo=" + paysbuyOldPriceInfo +
                ", isActiveSample=" + isActiveSample +
                '}'.toString()
    }
}
