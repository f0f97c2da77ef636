/*
 * Authorized request for a SubscriptionResponse that also keeps the user id and app id;
 * forceReload starts false.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class SubscriptionRequest extends AuthorizedApiRequest<SubscriptionResponse> {
    private boolean forceReload;
    private String userId;
    private String appId;

    public SubscriptionRequest(String hostName, String userId, String appId, AuthSession session) {
        super(SubscriptionResponse.class, hostName, session);
        this.userId = userId;
        this.appId = appId;
    }
}
