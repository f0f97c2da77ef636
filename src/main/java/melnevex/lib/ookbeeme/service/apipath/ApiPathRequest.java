/*
 * ApiRequest subtype parameterized with ApiPathResponse, built from one string argument.
 */
package melnevex.lib.ookbeeme.service.apipath;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class ApiPathRequest extends ApiRequest<ApiPathResponse> {
    public ApiPathRequest(String url) {
    }
}
