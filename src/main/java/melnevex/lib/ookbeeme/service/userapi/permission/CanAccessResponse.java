/*
 * API response whose data payload is a CanAccessInfo, with no extra members.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CanAccessResponse extends ApiResponse<CanAccessInfo> {
    public CanAccessResponse() {
        super();
    }
}
