/*
 * Declares an API request typed to ObAudioWidgetCoreRequestResult. Its constructor takes an access
 * token, an API version and a language code, and its body is empty.
 */
package melnevex.libv3.servicev4.shop.feature.request;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;

public class FeatureWIdgetRequest extends BaseApiRequest<ObAudioWidgetCoreRequestResult> {

    public FeatureWIdgetRequest(String accessToken, String apiVersion, String languageCode) {
    }
}
