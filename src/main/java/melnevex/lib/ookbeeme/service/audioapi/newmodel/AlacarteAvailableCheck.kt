package melnevex.lib.ookbeeme.service.audioapi.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AlacarteAvailableDataInfo

/**
 * Whether an item can be bought on its own (à la carte).
 */
class AlacarteAvailableCheck : ApiResponse<AlacarteAvailableDataInfo>()
