/*
 * GenericApiRequest counterpart of AuthorizedApiRequest: it holds an AuthSession set at
 * construction, which refreshAuthor can replace with the current user's session, and it records
 * etag settings locally while still passing them to the superclass.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ObClientMeService;

public abstract class AuthorizedBaseRequest<T> extends GenericApiRequest<T> {

    private AuthSession author;
    private boolean etagEnabled;
    private String keyMapEtag;

    public AuthorizedBaseRequest(Class<T> responseType, String hostName, AuthSession session) {
        author = session;
    }

    /**
     * Until this runs, getAuthor keeps returning the session given to the constructor.
     */
    public void refreshAuthor() {
        ObClientMeService service = ObClientMeService.getInstance();
        author = service.getUserService().getCurrentUser().getAuthSession();
    }

    public AuthSession getAuthor() {
        return author;
    }

    @Override
    protected void setEnableEtag(boolean enable) {
        etagEnabled = enable;
        super.setEnableEtag(enable);
    }

    @Override
    protected void setKeyMapEtag(String etag) {
        keyMapEtag = etag;
        super.setKeyMapEtag(etag);
    }

}
