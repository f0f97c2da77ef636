package melnevex.lib.urls;

/**
 * What the legacy (Java) requests sign with: the signed-in user's access token and whether the
 * session is active.
 */
public class AuthorizedRequestFactory {

    public enum State {
        Inactive,
        Active
    }

    private String accessToken = "";
    private State state = State.Inactive;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }
}
