/*
 * Request whose reply type is ValidationResponse, built from a token argument.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class ContentListRequest extends ApiRequest<ValidationResponse> {

    public ContentListRequest(String token) {
    }
}
