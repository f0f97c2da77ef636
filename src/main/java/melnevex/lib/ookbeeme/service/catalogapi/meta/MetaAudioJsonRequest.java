/*
 * Declares an ApiRequest subtype whose result type is MetaAudioCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class MetaAudioJsonRequest extends ApiRequest<MetaAudioCore> {

    public MetaAudioJsonRequest(String url) {
    }
}
