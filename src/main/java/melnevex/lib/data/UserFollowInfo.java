package melnevex.lib.data;

/**
 * Answer of a follow or unfollow request (the callers only look at whether it succeeded).
 */
public class UserFollowInfo {
}
