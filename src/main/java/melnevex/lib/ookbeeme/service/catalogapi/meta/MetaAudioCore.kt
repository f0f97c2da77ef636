package melnevex.lib.ookbeeme.service.catalogapi.meta

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Audio books of a list or search.
 */
class MetaAudioCore : ApiResponse<ListMetaAudioInfo>()
