/*
 * API response whose data payload is a Permission record, with no added members.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PermissionResponse extends ApiResponse<Permission> {
    public PermissionResponse() {
        super();
    }
}
