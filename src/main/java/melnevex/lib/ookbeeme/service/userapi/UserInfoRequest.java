/*
 * Authorized request whose result is parsed as an ItemResponse, built from a base URL and a
 * session.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class UserInfoRequest extends AuthorizedApiRequest<ItemResponse> {

    private AuthSession client;

    public UserInfoRequest(String baseUrl, AuthSession client, String referenceId) {
        super(ItemResponse.class, baseUrl , client);
        this.client = client;
    }
}
