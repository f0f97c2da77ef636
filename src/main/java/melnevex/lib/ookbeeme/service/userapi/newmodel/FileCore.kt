package melnevex.lib.ookbeeme.service.userapi.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.file.FileInfoList

/**
 * File addresses of an issue (pages or interactive assets).
 */
class FileCore : ApiResponse<FileInfoList>()
