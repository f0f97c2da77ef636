/*
 * Response type whose payload is a FileListWrapper.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.FileListWrapper;

public class PreviewCore extends ApiResponse<FileListWrapper> {
}
