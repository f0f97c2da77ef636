/*
 * ApiRequest subtype parameterized with AudioListResponse, built from one string argument.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class AudioListRequest extends ApiRequest<AudioListResponse> {

    public AudioListRequest(String query) {
    }


}
