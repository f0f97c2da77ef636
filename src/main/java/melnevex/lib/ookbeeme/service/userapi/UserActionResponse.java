/*
 * BaseApiRequest subtype whose result type is UserActionResult, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.userapi.file.UserActionResult;

public class UserActionResponse extends BaseApiRequest<UserActionResult> {
}
