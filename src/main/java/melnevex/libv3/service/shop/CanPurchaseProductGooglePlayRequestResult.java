/*
 * Fixes CanPurchaseProductGooglePlayInfo as the payload type of ApiResponse.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CanPurchaseProductGooglePlayRequestResult extends ApiResponse<CanPurchaseProductGooglePlayInfo> {
	
}
