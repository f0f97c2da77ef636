/*
 * Abstract ApiRequest subtype with no members; AuthorizedBaseRequest extends it.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public abstract class GenericApiRequest<T> extends ApiRequest<T> {

}
