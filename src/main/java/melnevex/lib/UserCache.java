package melnevex.lib;

/**
 * What the library layer keeps in memory about the signed-in user's content (the usage total of
 * their downloads, their covers). clear() on sign-out drops it, so the next user starts clean.
 */
public class UserCache {
    private static final UserCache instance = new UserCache();

    public static UserCache getInstance() {
        return instance;
    }

    public void clear() {
        CacheManager.getInstance().clearCache();
    }
}
