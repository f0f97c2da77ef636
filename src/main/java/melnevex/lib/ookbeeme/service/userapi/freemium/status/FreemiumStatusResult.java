/*
 * ApiResponse typed to carry a FreemiumStatus, serving as FreemiumStatusRequest's reply type.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.status;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class FreemiumStatusResult extends ApiResponse<FreemiumStatus> {
}
