package dalrarel;

/**
 * The library-lending (TK) user: the signed-in TK member, whose token the TK calls carry.
 */
public class ObTkClientServices {
    private static ObTkClientServices instance;

    private final TkUserInfo tkUserInfo = new TkUserInfo();

    public static synchronized ObTkClientServices getInstance() {
        if (instance == null) {
            instance = new ObTkClientServices();
        }
        return instance;
    }

    public TkUserInfo getTkUserInfo() {
        return tkUserInfo;
    }
}
