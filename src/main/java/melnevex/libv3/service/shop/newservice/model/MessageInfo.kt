package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * One chat message sent with MessageBody.
 */
class MessageInfo(
    @SerializedName("messageText")
    var messageText: String? = null,
    @SerializedName("messager")
    var messager: String? = null,
    @SerializedName("subject")
    var subject: String? = null
)
