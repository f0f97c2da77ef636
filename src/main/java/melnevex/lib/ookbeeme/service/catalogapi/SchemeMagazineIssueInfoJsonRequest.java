/*
 * Catalog request type declared with SchemeMagazineIssueInfoCore as its response type.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class SchemeMagazineIssueInfoJsonRequest  extends ApiRequest<SchemeMagazineIssueInfoCore> {
    public SchemeMagazineIssueInfoJsonRequest(String request) {
    }
}
