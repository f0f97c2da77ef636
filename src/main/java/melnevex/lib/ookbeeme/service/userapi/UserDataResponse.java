/*
 * API response whose data payload is a UserStatus2 success flag.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class UserDataResponse extends ApiResponse<UserStatus2> {

    public UserDataResponse() {
        super();
    }
}
