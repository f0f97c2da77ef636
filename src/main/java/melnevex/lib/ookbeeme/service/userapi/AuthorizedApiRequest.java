/*
 * Base for requests that carry an AuthSession: the session given at construction serves until
 * refreshAuthore swaps in the current user's session from ObClientMeService.getInstance(). The
 * etag setters record each value here and then pass it on to ApiRequest; setRestAPIKey just
 * delegates.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiRequest;
import melnevex.lib.ookbeeme.service.ObClientMeService;

public abstract class AuthorizedApiRequest<T> extends ApiRequest<T> {

    private AuthSession _author;
    private boolean enableEtag;
    private String mKeyMapEtag;

    public AuthorizedApiRequest(Class<T> responseType, String hostName, AuthSession session) {
        super(responseType, hostName);
        _author = session;
    }

    /**
     * Call this after the signed-in user's session changes; until then getAuthorInfo keeps
     * returning the old session.
     */
    public void refreshAuthore() {
        ObClientMeService service = ObClientMeService.getInstance();
        _author = service.getUserService().getCurrentUser().getAuthSession();
    }

    public AuthSession getAuthorInfo() {
        return _author;
    }

    @Override
    protected void setRestAPIKey(String inKey) {
        super.setRestAPIKey(inKey);
    }


    @Override
    protected void setEnableEtag(boolean enable) {
        enableEtag = enable;
        super.setEnableEtag(enable);
    }

    @Override
    protected void setKeyMapEtag(String etag) {
        mKeyMapEtag = etag;
        super.setKeyMapEtag(etag);
    }

}
