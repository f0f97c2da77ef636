/*
 * ApiResponse whose payload type is ServerPermissionInfo, the user's permission answer.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ServerPermissionResponse extends ApiResponse<ServerPermissionInfo> {
}
