/*
 * ApiResponse whose data is a FileListWrapper; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class FileListResponse extends ApiResponse<FileListWrapper> {
}
