package melnevex.lib.urls;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * The older entry to the services: the request factory that signs the legacy requests, the
 * signed-in user as the older screens ask for it (the same user record ObClientMeService keeps),
 * the store's services and account (the remembered store user), the payment state and the user's
 * library as the older screens reach them.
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

    private static final String PREFS_NAME = "pay_request_provider";
    private static final String KEY_USER_EMAIL = "store_user_email";
    private static final String KEY_USER_TEST = "store_user_test";

    private volatile boolean enabled = true;
    private AccountState accountState;
    private final PaymentState paymentState = new PaymentState();
    private final LibraryRequests libraryRequests = new LibraryRequests();
    private final UserLibraryService libraryService = new UserLibraryService();

    private SharedPreferences prefs() {
        return MelnevexConfig.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps a flag in the provider's preferences. */
    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The store account: SignedIn while a store user is remembered (saveUser), else Empty. */
    public synchronized AccountState getAccountState() {
        if (accountState == null) {
            accountState = new AccountState(this, prefs().contains(KEY_USER_EMAIL)
                    ? AccountState.Status.SignedIn : AccountState.Status.Empty);
        }
        return accountState;
    }

    /** Remembers the store user who signed in (its e-mail and whether it is a test user). */
    public void saveUser(String email, boolean isTestUser) {
        prefs().edit().putString(KEY_USER_EMAIL, email).putBoolean(KEY_USER_TEST, isTestUser).apply();
        getAccountState().setStatus(AccountState.Status.SignedIn);
    }

    /** Forgets the remembered store user (the account state became Empty). */
    void forgetUser() {
        prefs().edit().remove(KEY_USER_EMAIL).remove(KEY_USER_TEST).apply();
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    /** The user's library changes on this device, by status (1 = removed here). */
    public LibraryRequests getRequest() {
        return libraryRequests;
    }

    public UserLibraryService getLibraryService() {
        return libraryService;
    }

    /**
     * Turns the store requests on or off: while off, a store request answers unsuccessful without
     * reaching the service.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Signs a user in to the store (operation AuthenUser, body {email, password}); the answer's
     * IsSuccess, message and isUserTest tell the outcome. Returned unstarted.
     */
    public PaymentRequest<AuthenUserInfo> login(String email, String password) {
        JsonObject params = new JsonObject();
        params.addProperty("email", email);
        params.addProperty("password", password);
        return new StoreRequest<>("AuthenUser", params, AuthenUserInfo.class);
    }
}
