/*
 * Declares a request whose response is parsed as BundleCheckerJson, adding nothing to the
 * BaseApiRequest base.
 */
package melnevex.libv3.servicev4.shop.checker.parentcodevalue;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson;

public class BundleCheckerRequest extends BaseApiRequest<BundleCheckerJson> {
}
