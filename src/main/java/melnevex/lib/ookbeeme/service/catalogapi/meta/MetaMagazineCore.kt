package melnevex.lib.ookbeeme.service.catalogapi.meta

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Magazines of a list.
 */
class MetaMagazineCore : ApiResponse<ListMetaMagazineInfo>()
