/*
 * Request declaration whose parsed result is an ActionResponse. It adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ActionRequest extends BaseApiRequest<ActionResponse> {
}
