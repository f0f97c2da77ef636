/*
 * ApiRequest subtype parameterized with AudioBookResponse, built from one string argument.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class AudioBookRequest extends ApiRequest<AudioBookResponse> {

    public AudioBookRequest(String id) {
    }
}
