/*
 * Authorized request for the user's permissions, parsed as a PermissionResponse. It passes the
 * base URL and session straight to its parent.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class PermissionsRequest extends AuthorizedApiRequest<PermissionResponse> {

    public PermissionsRequest(String baseUrl, AuthSession client) {
        super(PermissionResponse.class, baseUrl, client);
    }
}
