/*
 * Gson-mapped form of a problem report, with each field under the JSON key its annotation names:
 * contact details, account ids, app and device facts, subject and body, optional image links,
 * technical data and a sandbox flag.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Problem report sent to the support service; up to three uploaded image URLs.
 */
class ReportProblemRequestBody {
    @SerializedName("contactName")
    var contactName: String? = null

    @SerializedName("contactEmail")
    var contactEmail: String? = null

    @SerializedName("tel")
    var tel: String? = null

    @SerializedName("melnevexId")
    var melnevexId: String? = null

    /**
     * melnevexNumericId and melnevexMeId are Ints, so an unset id is written as 0 rather than left
     * out, while unset strings stay null.
     */
    @SerializedName("melnevexNumericId")
    var melnevexNumericId: Int = 0

    @SerializedName("melnevexMeId")
    var melnevexMeId: Int = 0

    @SerializedName("appVersion")
    var appVersion: String? = null

    @SerializedName("os")
    var os: String? = null

    @SerializedName("osVersion")
    var osVersion: String? = null

    @SerializedName("deviceModel")
    var deviceModel: String? = null

    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("subject")
    var subject: String? = null

    @SerializedName("body")
    var body: String? = null

    @SerializedName("buffetAppCode")
    var buffetAppCode: String? = null

    /**
     * The three image slots are separate keys, and an unused slot stays null.
     */
    @SerializedName("imageUrl1")
    var imageUrl1: String? = null

    @SerializedName("imageUrl2")
    var imageUrl2: String? = null

    @SerializedName("imageUrl3")
    var imageUrl3: String? = null

    @SerializedName("technicalData")
    var technicalData: String? = null

    /**
     * sandbox defaults to false and is sent as false unless a caller sets it.
     */
    @SerializedName("sandbox")
    var sandbox: Boolean = false
}
