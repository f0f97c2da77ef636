/*
 * Binds the audio detail request to AudioDetailJson as its response type and adds no members.
 */
package melnevex.libv3.servicev4.shop.detail.audio;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

public class AudioDetailRequest extends BaseApiRequest<AudioDetailJson> {
}
