package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.file.ListBookPageSample

/**
 * The sample pages of a PDF issue.
 */
class BookPageSampleCore : ApiResponse<ListBookPageSample>()
