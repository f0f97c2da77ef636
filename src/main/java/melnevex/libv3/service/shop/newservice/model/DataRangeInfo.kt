/*
 * Start offset and length of a paging window; both are 0 unless set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class DataRangeInfo {
    @SerializedName("start")
    var start: Int = 0

    @SerializedName("length")
    var length: Int = 0
}
