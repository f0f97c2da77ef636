package melnevex.lib.ookbeeme.service.libraryapi.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The last page read of a book, as synced.
 */
class UserSyncLastPageCore : ApiResponse<UserSyncLastPageInfo>()
