package melnevex.lib.ookbeeme.service.audioapi.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterInfo

/**
 * The chapters of an audio book, as the content service answers.
 */
class AudioChapterCore : ApiResponse<ListAudioChapterInfo>()
