/*
 * An ApiResponse whose payload is PriceInfo2, which holds the regular and recurring prices.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PriceResponse extends ApiResponse<PriceInfo2> {

    public PriceResponse() {
    }
}
