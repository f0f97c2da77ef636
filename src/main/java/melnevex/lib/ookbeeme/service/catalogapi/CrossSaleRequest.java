/*
 * Request typed to parse its response as a CrossSaleCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class CrossSaleRequest extends ApiRequest<CrossSaleCore> {
    public CrossSaleRequest(String endpoint) {

    }
}
