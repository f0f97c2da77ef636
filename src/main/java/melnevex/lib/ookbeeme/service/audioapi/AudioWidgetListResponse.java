package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The widgets of the audio catalog.
 */
public class AudioWidgetListResponse extends ApiResponse<AudioCatalogWidget> {
}
