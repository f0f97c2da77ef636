/*
 * ApiRequest subtype parameterized with AudioCatalogWidgetResponse, built from one string
 * argument.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class AudioCatalogWidgetRequest extends ApiRequest<AudioCatalogWidgetResponse> {
    public AudioCatalogWidgetRequest(String param) {
    }

}
