/*
 * Declares an ApiRequest subtype whose result type is MetaBookCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class MetaBookJsonRequest extends ApiRequest<MetaBookCore> {

    public MetaBookJsonRequest(String url) {
    }
}
