/*
 * Authorized API request whose reply is typed as BooleanCore; besides the URL and session handed
 * to the superclass it holds a single device id.
 */
package melnevex.lib.ookbeeme.service.userapi.device;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class DeviceNameRequest extends AuthorizedApiRequest<BooleanCore> {

    private String deviceId;

    public DeviceNameRequest(String url, AuthSession session, String deviceId) {
        super(BooleanCore.class, url, session);
        this.deviceId = deviceId;
    }

}
