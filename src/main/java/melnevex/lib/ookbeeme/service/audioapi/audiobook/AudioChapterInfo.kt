package melnevex.lib.ookbeeme.service.audioapi.audiobook

/**
 * One chapter of an audio book.
 */
class AudioChapterInfo
