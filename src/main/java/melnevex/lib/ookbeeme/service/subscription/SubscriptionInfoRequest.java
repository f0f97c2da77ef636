/*
 * Authorized API request that expects a SubscriptionResponse. It passes the class token, URL and
 * session straight to AuthorizedApiRequest, which is given the type to decode the reply into.
 */
package melnevex.lib.ookbeeme.service.subscription;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse;

public class SubscriptionInfoRequest extends AuthorizedApiRequest<SubscriptionResponse> {
  public SubscriptionInfoRequest(String url, AuthSession authSession) {
    super(SubscriptionResponse.class, url, authSession);
  }
}
