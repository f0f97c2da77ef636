/*
 * ApiResponse whose data is a UserStatus; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class UserStatusResponse extends ApiResponse<UserStatus> {
}
