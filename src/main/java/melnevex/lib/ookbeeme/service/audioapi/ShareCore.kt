package melnevex.lib.ookbeeme.service.audioapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The audio catalog's share link for an audio book.
 */
class ShareCore : ApiResponse<ShareInfo>()
