/*
 * API response that carries an ActionResult as its data.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ActionResponse extends ApiResponse<ActionResult>{
}
