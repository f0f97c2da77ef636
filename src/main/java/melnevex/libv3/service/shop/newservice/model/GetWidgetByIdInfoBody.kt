/*
 * Body for GetWidgetByID: the widget id and a dataRange with start and length, both null until
 * set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class GetWidgetByIdInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("dataRange")
    var dataRange: DataRangeInfo? = null
}
