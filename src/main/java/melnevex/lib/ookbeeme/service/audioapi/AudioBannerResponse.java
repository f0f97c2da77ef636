/*
 * ApiResponse parameterized with AudioBanner as its item type.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioBannerResponse extends ApiResponse<AudioBanner> {
}
