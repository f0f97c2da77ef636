/*
 * Gson-mapped holder of the single fcmToken string, null until set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class UnregisterPushNotiRequestBody {
    @SerializedName("fcmToken")
    var fcmToken: String? = null
}
