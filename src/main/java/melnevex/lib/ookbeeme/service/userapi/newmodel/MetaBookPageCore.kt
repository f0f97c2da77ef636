package melnevex.lib.ookbeeme.service.userapi.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.file.BookMeta

/**
 * The page metadata of a book.
 */
class MetaBookPageCore : ApiResponse<BookMeta>()
