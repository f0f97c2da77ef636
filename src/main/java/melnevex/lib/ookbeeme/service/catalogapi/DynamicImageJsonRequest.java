/*
 * Request typed to parse its response as a DynamicImageCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class DynamicImageJsonRequest extends ApiRequest<DynamicImageCore> {
    public DynamicImageJsonRequest(String endPoint) {

    }
}
