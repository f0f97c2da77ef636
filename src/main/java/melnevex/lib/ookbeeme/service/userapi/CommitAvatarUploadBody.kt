package melnevex.lib.ookbeeme.service.userapi

import com.google.gson.annotations.SerializedName

/**
 * Body that commits an uploaded profile picture by its upload key.
 */
class CommitAvatarUploadBody {
    @SerializedName("uploadKey")
    var uploadKey: String? = null
}
