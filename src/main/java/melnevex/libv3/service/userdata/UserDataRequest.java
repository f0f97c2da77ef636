/*
 * Request type for user data whose reply is parsed into a UserDataResponse of magazine
 * subscriptions.
 */
package melnevex.libv3.service.userdata;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.service.userdata.model.UserDataResponse;

public class UserDataRequest extends BaseApiRequest<UserDataResponse> {
    public UserDataRequest(String apiVersion, String token, String timestamp) {

    }
}
