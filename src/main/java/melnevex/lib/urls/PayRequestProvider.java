package melnevex.lib.urls;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * The older entry to the services: the request factory that signs the legacy requests, and the
 * signed-in user as the older screens ask for it (the same user record ObClientMeService keeps).
 */
public class PayRequestProvider {

    private static PayRequestProvider instance;

    private final AuthorizedRequestFactory requestFactory = new AuthorizedRequestFactory();

    private String userName = "Guest";
    private int melnevexNumericId;
    private boolean signedIn;

    public static synchronized PayRequestProvider getInstance() {
        if (instance == null) {
            instance = new PayRequestProvider();
        }
        return instance;
    }

    public AuthorizedRequestFactory getRequestFactory() {
        return requestFactory;
    }

    /** Records the signed-in user (name, numeric id, whether signed in). */
    public void setUser(String userName, int melnevexNumericId, boolean signedIn) {
        this.userName = userName;
        this.melnevexNumericId = melnevexNumericId;
        this.signedIn = signedIn;
    }

    public String getUserName() {
        return userName;
    }

    public int getMelnevexNumericId() {
        return melnevexNumericId;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    private UserInfo current() {
        return ObClientMeService.getInstance().getUserContext().getUserInfo();
    }

    public UserInfo getUser() {
        return current();
    }

    public UserInfo getAccount() {
        return current();
    }

    public UserInfo getSession() {
        return current();
    }

    private final WishListRequest wishListRequest = new WishListRequest();
    private final FollowService followService = new FollowService();

    /** The user's store service: its wish list (and its database name). */
    public WishListRequest getUserService() {
        return wishListRequest;
    }

    public WishListRequest getWishListRequest() {
        return wishListRequest;
    }

    public WishListRequest getWishListService() {
        return wishListRequest;
    }

    public FollowService getFollowService() {
        return followService;
    }

    private final PaymentApi paymentApi = new PaymentApi();

    public PaymentApi getPaymentApi() {
        return paymentApi;
    }

    public UserInfo getCurrentUser() {
        return current();
    }

    public UserInfo getUserInfo() {
        return current();
    }

    public AuthSession getAuthSession() {
        return current().getAuthSession();
    }

    public String getAppCode() {
        return MelnevexConfig.getInstance().getAppCode();
    }

    public String getDeviceId() {
        return MelnevexConfig.getInstance().getDeviceId();
    }
}
