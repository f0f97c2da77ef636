/*
 * Request type for BaseApiRequest whose reply is typed as FreemiumConfigResult, built from user,
 * book, freemium and chapter-type strings and an API version number.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.config;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult;

public class FreemiumConfigRequestV2 extends BaseApiRequest<FreemiumConfigResult> {

    public FreemiumConfigRequestV2(String userId, String bookId, String freemiumId, String chapterType, int apiVersion) {
    }
}
