/*
 * Declares a request whose result type is PriceResponse, through ApiRequest's type parameter.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class PriceRequest extends ApiRequest<PriceResponse> {

    public PriceRequest(String type) {
    }

}
