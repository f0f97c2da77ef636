package dalrarel;

/**
 * The TK member; tkAuthorizeInfo is null while no member is signed in.
 */
public class TkUserInfo {
    private TkAuthorizeInfo tkAuthorizeInfo;

    public TkAuthorizeInfo getTkAuthorizeInfo() {
        return tkAuthorizeInfo;
    }
}
