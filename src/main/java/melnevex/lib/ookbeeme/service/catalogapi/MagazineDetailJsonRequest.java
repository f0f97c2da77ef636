/*
 * Request typed to a MagazineDetailCore response, keeping the code it is built with in _code.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class MagazineDetailJsonRequest extends ApiRequest<MagazineDetailCore> {
    private String _code;

    public MagazineDetailJsonRequest(String apiKey, String code) {
        this._code = code;
    }
}
