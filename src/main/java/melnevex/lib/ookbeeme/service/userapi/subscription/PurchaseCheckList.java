/*
 * Fixes ApiResponse's type parameter to PurchaseCheck, the reply class of PurchaseCheckRequest.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PurchaseCheckList extends ApiResponse<PurchaseCheck> {
}
