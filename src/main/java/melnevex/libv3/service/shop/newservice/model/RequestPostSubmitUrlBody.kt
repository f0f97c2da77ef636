/*
 * Gson-mapped holder of a single url string, null until set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class RequestPostSubmitUrlBody {
    @SerializedName("url")
    var url: String? = null
}
