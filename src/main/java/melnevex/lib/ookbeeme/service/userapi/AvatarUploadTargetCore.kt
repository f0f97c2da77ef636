package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Where to upload a new profile picture (post URL and upload key).
 */
class AvatarUploadTargetCore : ApiResponse<UploadInfo>()
