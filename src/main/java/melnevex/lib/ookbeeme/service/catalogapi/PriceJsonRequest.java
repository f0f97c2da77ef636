/*
 * Catalog request type declared with PriceCore as its response type.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class PriceJsonRequest extends ApiRequest<PriceCore> {
    public PriceJsonRequest(String request) {
    }
}
