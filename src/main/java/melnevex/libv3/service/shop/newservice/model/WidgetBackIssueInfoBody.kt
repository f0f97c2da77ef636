/*
 * Gson-mapped request keyed by magazine code, carrying a token context, extra parameters as one
 * string, and a start/length window.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class WidgetBackIssueInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("magazineCode")
    var magazineCode: String? = null

    @SerializedName("optionalParams")
    var optionalParams: String? = null

    /**
     * start and length default to 0 and are always written, so an unset window is sent as 0 and 0.
     */
    @SerializedName("start")
    var start: Int = 0

    @SerializedName("length")
    var length: Int = 0
}
