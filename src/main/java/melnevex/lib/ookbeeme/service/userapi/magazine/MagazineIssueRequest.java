/*
 * Authorized request whose reply is parsed into SubscribedMagazineList. Besides handing the
 * session to the base class, it keeps its own reference to it, along with the includeArchived
 * flag.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class MagazineIssueRequest extends AuthorizedApiRequest<SubscribedMagazineList> {

    private boolean includeArchived;
    private AuthSession apiClient;

    public MagazineIssueRequest(String clientId, AuthSession apiClient, boolean includeArchived) {
        super(SubscribedMagazineList.class, clientId, apiClient);
        this.includeArchived = includeArchived;
        this.apiClient = apiClient;
    }

}
