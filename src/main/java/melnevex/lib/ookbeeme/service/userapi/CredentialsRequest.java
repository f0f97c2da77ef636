/*
 * Request built on BaseApiRequest with CredentialsResponse as the type it yields.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class CredentialsRequest extends BaseApiRequest<CredentialsResponse> {

    public CredentialsRequest(String url, String accessToken) {
    }
}
