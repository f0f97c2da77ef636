package melnevex.lib.ookbeeme.service.userapi.file;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.BooleanInfo;

/**
 * The Me-user service's answer to a user action.
 */
public class UserActionResult extends ApiResponse<BooleanInfo> {
}
