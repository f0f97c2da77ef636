package melnevex.lib.ookbeeme.service.audioapi.audiobook

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The audio books of the user's audio wish list.
 */
class ObAudioBookInfoCore : ApiResponse<List<AudioBookInfo>>()
