/*
 * Body for SubmitChat: the token context, the item id and one MessageInfo holding its text,
 * messager and subject.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class MessageBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("itemId")
    var itemId: String? = null

    @SerializedName("message")
    var message: MessageInfo? = null
}
