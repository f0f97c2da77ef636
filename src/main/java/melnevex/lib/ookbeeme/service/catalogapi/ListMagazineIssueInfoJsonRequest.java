/*
 * Request typed to parse its response as a ListMagazineIssueCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class ListMagazineIssueInfoJsonRequest extends ApiRequest<ListMagazineIssueCore> {

    public ListMagazineIssueInfoJsonRequest(String endPoint) {
    }
}
