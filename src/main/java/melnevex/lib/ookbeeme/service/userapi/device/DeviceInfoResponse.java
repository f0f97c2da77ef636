package melnevex.lib.ookbeeme.service.userapi.device;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The devices signed in to the account.
 */
public class DeviceInfoResponse extends ApiResponse<DeviceList> {
}
