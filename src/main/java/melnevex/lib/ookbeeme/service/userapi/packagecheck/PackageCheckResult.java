package melnevex.lib.ookbeeme.service.userapi.packagecheck;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.subscription.PurchaseCheck;

/**
 * Whether the account may buy a package, as the package screens see it (the can-purchase check).
 */
public class PackageCheckResult extends ApiResponse<PurchaseCheck> {
}
