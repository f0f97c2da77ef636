package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The account service's answer to committing an uploaded profile picture.
 */
class CommitAvatarUploadCore : ApiResponse<BooleanInfo>()
