/*
 * Declares a request typed on ResultResponse that holds only a URL field.
 */
package melnevex.libv3.helpshift.request;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.helpshift.model.ResultResponse;

public class ResultRequest extends BaseApiRequest<ResultResponse> {
    private String url;
}
