/*
 * ApiResponse typed to carry a FreemiumTimer, serving as FreemiumTimerRequest's reply type.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.timer;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class FreemiumTimerResult extends ApiResponse<FreemiumTimer> {
}
