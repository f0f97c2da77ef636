/*
 * ApiResponse parameterized with AudioCatalogWidget as its item type.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioCatalogWidgetResponse extends ApiResponse<AudioCatalogWidget> {
}
