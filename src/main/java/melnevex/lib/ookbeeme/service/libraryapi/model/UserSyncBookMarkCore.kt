package melnevex.lib.ookbeeme.service.libraryapi.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The synced bookmarks of a book.
 */
class UserSyncBookMarkCore : ApiResponse<ListUserSyncBookMarkInfo>()
