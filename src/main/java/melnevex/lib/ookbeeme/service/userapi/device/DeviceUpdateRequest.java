/*
 * Authorized API request whose reply is typed as BooleanCore, holding a device id and a display
 * name next to the URL and session that go to the superclass.
 */
package melnevex.lib.ookbeeme.service.userapi.device;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class DeviceUpdateRequest extends AuthorizedApiRequest<BooleanCore> {

    private String deviceId;

    private String displayName;

    public DeviceUpdateRequest(String url, AuthSession session, String deviceId, String displayName) {
        super(BooleanCore.class, url, session);
        this.deviceId = deviceId;
        this.displayName = displayName;
    }

}
