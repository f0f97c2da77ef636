package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * One magazine, book or audio book of the catalog.
 */
class MagazineDetailCore : ApiResponse<MagazineDetail>()
