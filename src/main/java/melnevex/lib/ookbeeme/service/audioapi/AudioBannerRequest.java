/*
 * ApiRequest subtype parameterized with AudioBannerResponse, built from one string argument.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class AudioBannerRequest extends ApiRequest<AudioBannerResponse> {
    public AudioBannerRequest(String param) {
    }
}
