/*
 * Declares a request typed on ValueListResponse with no state of its own.
 */
package melnevex.libv3.helpshift.request;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.helpshift.model.ValueListResponse;

public class ValueListRequest extends BaseApiRequest<ValueListResponse> {
}
