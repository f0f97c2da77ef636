/*
 * A request type whose parsed result is a CanAccessResponse. It keeps a private int level.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class UserAccessResponse extends BaseApiRequest<CanAccessResponse> {

    private int level;
}
