/*
 * Holds a signed-in user's id and display name as an immutable pair: they are set once through the
 * constructor and only read afterwards through the getters.
 */
package melnevex.lib.account;

/**
 * The signed-in user as the trackers see it.
 */
public class UserAccount {
    private final String userId;
    private final String displayName;

    public UserAccount(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
