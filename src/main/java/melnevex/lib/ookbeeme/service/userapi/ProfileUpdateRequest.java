/*
 * BaseApiRequest whose result type is ResourceListResponse, built from a token and first and last
 * names.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ProfileUpdateRequest extends BaseApiRequest<ResourceListResponse> {

    public ProfileUpdateRequest(String accessToken, String firstName, String lastName) {
    }

}
