/*
 * Builds an authorized API request whose reply is typed as BooleanCore, holding a device local id
 * and a device class next to the URL and session handed to the superclass.
 */
package melnevex.lib.ookbeeme.service.userapi.device;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class DeviceClassRequest extends AuthorizedApiRequest<BooleanCore> {

    private String deviceLocalId;

    private String deviceClass;

    public DeviceClassRequest(String url, AuthSession session, String deviceLocalId, String deviceClass) {
        super(BooleanCore.class, url, session);
        this.deviceLocalId = deviceLocalId;
        this.deviceClass = deviceClass;
    }

}
