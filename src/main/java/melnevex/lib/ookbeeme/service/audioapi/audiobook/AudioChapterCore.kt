package melnevex.lib.ookbeeme.service.audioapi.audiobook

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The chapters of an audio book.
 */
class AudioChapterCore : ApiResponse<ListAudioChapterInfo>()
