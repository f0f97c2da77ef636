/*
 * Authorized API request for a URL and session whose reply is typed as DeviceInfoResponse, the
 * class handed to the superclass.
 */
package melnevex.lib.ookbeeme.service.userapi.device;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class DeviceInfoRequest extends AuthorizedApiRequest<DeviceInfoResponse> {
    public DeviceInfoRequest(String url, AuthSession session) {
        super(DeviceInfoResponse.class, url, session);
    }
}
