/*
 * Request whose result type is AppResources. Its constructor accepts a base URL and an app id.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class SignedUrlRequest extends BaseApiRequest<AppResources> {

    public SignedUrlRequest(String baseUrl, String appId) {
    }

}
