package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The user's record (profile, plan, permission level) as a refreshed result.
 */
public class UserInfoResult extends ApiResponse<UserInfo> {
}
