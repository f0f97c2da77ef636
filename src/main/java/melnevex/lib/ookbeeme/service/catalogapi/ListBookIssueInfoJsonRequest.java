/*
 * Request typed to parse its response as a MetaBookCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;

public class ListBookIssueInfoJsonRequest extends ApiRequest<MetaBookCore> {

    public ListBookIssueInfoJsonRequest(String endPoint) {

    }
}
