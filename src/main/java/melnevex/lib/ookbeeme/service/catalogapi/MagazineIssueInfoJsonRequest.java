/*
 * Catalog request type declared with MagazineIssueCore as its response type.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class MagazineIssueInfoJsonRequest extends ApiRequest<MagazineIssueCore> {
    public MagazineIssueInfoJsonRequest(String request) {
    }
}
