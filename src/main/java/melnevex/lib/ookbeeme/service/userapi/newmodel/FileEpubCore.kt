package melnevex.lib.ookbeeme.service.userapi.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.file.FileEpubInfo

/**
 * The EPUB download of an issue.
 */
class FileEpubCore : ApiResponse<FileEpubInfo>()
