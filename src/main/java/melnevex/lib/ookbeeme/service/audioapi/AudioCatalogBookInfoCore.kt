package melnevex.lib.ookbeeme.service.audioapi

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo

/**
 * One audio book of the audio catalog.
 */
class AudioCatalogBookInfoCore : ApiResponse<AudioBookInfo>()
