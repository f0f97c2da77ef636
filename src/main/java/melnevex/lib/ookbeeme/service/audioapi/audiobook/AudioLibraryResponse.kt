package melnevex.lib.ookbeeme.service.audioapi.audiobook

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The audio user service's answer about one audio book in the user's library.
 */
class AudioLibraryResponse : ApiResponse<AudioLibraryStatus>()
