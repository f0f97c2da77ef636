/*
 * Catalog request type declared with PreviewCore as its response type.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class PreviewJsonRequest extends ApiRequest<PreviewCore> {
    public PreviewJsonRequest(String request) {
    }
}
