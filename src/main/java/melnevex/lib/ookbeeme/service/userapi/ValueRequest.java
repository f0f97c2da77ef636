/*
 * Request whose reply type is StringValueResponse, built from a token argument.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class ValueRequest extends ApiRequest<StringValueResponse> {
    public ValueRequest(String token) {
    }
}
