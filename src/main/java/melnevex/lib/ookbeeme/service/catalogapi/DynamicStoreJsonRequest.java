/*
 * Unauthenticated request that fetches a DynamicStoreCore from the given endpoint, with no ETag
 * settings of its own.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class DynamicStoreJsonRequest extends ApiRequest<DynamicStoreCore> {
    public DynamicStoreJsonRequest(String endPoint) {
        super(DynamicStoreCore.class, endPoint);
    }
}
