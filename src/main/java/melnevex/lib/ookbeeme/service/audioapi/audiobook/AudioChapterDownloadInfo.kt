package melnevex.lib.ookbeeme.service.audioapi.audiobook

/**
 * The download address of one chapter of an audio book.
 */
class AudioChapterDownloadInfo
