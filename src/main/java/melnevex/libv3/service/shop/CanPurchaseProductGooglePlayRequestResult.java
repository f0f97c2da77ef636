package melnevex.libv3.service.shop;

import melnevex.lib.urls.response.GenericRequestResult;

/**
 * Declares no members. It only fixes the generic payload type.
 */
public class CanPurchaseProductGooglePlayRequestResult extends GenericRequestResult<CanPurchaseProductGooglePlayInfo> {
	
}
