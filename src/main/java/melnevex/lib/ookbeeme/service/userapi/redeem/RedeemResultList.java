/*
 * Fixes ApiResponse's type parameter to RedeemResult, the reply class of RedeemRequest.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class RedeemResultList extends ApiResponse<RedeemResult> {
}
