/*
 * ApiResponse parameterized with AudioCatalogItem as its item type.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioCatalogResponse extends ApiResponse<AudioCatalogItem> {
}
