/*
 * Holds freemium display settings that Gson fills from JSON, with each property bound to the key
 * in its @SerializedName. The open, close and reading settings are nested objects. The remaining
 * values are plain strings, two flags and a page-swipe count. Any key missing from the JSON leaves
 * its default: null, false or 0.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel

import com.google.gson.annotations.SerializedName
import melnevex.lib.ookbeeme.service.userapi.freemium.config.FreemiumConfigDisplayOnClose
import melnevex.lib.ookbeeme.service.userapi.freemium.config.FreemiumConfigDisplayOnOpen
import melnevex.lib.ookbeeme.service.userapi.freemium.config.FreemiumConfigDisplayOnReading

class FreemiumConfig {
    /**
     * Gson reads and writes the annotation's key, so renaming the Kotlin property does not change
     * the JSON format.
     */
    @SerializedName("displayOnClose")
    var displayOnClose: FreemiumConfigDisplayOnClose? = null

    @SerializedName("displayOnOpen")
    var displayOnOpen: FreemiumConfigDisplayOnOpen? = null

    @SerializedName("displayOnReading")
    var displayOnReading: FreemiumConfigDisplayOnReading? = null

    @SerializedName("displayTimeExtend")
    var displayTimeExtend: String? = null

    @SerializedName("displayVipFreeTime")
    val displayVipFreeTime: String? = null

    @SerializedName("isDisplayTimeExtend")
    var isDisplayTimeExtend = false

    @SerializedName("isStartedRead")
    var isStartedRead = false

    @SerializedName("nextTimeLocal")
    var nextTimeLocal: String? = null

    /**
     * Stays 0 when the JSON omits the key, because Gson leaves defaults untouched for absent keys.
     */
    @SerializedName("occursEveryPageSwipe")
    var occursEveryPageSwipe = 0

    @SerializedName("occursEveryTime")
    var occursEveryTime: String? = null

    @SerializedName("timeRemain")
    var timeRemain: String? = null
}
