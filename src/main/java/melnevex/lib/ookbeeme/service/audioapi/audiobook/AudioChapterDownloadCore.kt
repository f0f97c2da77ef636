package melnevex.lib.ookbeeme.service.audioapi.audiobook

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The download addresses of an audio book's chapters.
 */
class AudioChapterDownloadCore : ApiResponse<ListAudioChapterDownloadInfo>()
