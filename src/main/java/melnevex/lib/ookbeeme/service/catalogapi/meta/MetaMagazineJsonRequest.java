/*
 * Declares an ApiRequest subtype whose result type parameter is MetaMagazineCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class MetaMagazineJsonRequest extends ApiRequest<MetaMagazineCore> {

    public MetaMagazineJsonRequest(String url) {
    }
}
