package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Items sold with an item (books and audio books).
 */
class CrossSaleCore : ApiResponse<CrossSaleInfo>()
