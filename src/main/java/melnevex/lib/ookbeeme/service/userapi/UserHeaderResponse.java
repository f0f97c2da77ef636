package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The Me-user service's answer with the head of the user's record in an app.
 */
public class UserHeaderResponse extends ApiResponse<UserHeaderInfo> {
}
