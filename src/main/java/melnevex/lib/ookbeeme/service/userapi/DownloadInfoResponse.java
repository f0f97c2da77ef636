/*
 * ApiResponse whose data is a single DownloadInfo; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class DownloadInfoResponse extends ApiResponse<DownloadInfo> {
}
