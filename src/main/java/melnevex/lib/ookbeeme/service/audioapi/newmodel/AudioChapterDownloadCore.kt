package melnevex.lib.ookbeeme.service.audioapi.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterDownloadInfo

/**
 * The chapter download addresses of an audio book, as the content service answers.
 */
class AudioChapterDownloadCore : ApiResponse<ListAudioChapterDownloadInfo>()
