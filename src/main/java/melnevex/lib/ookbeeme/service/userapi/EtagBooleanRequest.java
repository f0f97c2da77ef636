/*
 * Boolean-valued request that turns on ETag use and hands etagKey to setKeyMapEtag, also keeping
 * it in a field.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class EtagBooleanRequest extends ApiRequest<Boolean> {
    private String etagKey;

    public EtagBooleanRequest(String accessToken, String etagKey) {
        setEnableEtag(true);
        this.etagKey = etagKey;
        setKeyMapEtag(etagKey);
    }
}
