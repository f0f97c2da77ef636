/*
 * Fixes ApiResponse's type parameter to ReferralStatus, giving a concrete reply class.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ReferralStatusResponse extends ApiResponse<ReferralStatus> {
}
