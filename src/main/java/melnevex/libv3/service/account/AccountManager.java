package melnevex.libv3.service.account;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.service.session.TokenManager;

/**
 * The signed-in account as the screens see it: refreshes the session (AccountLoader) and tells its
 * observers (FragmentTabs ...) when the account, its wish list or its follows changed. The change is
 * the notification's argument (one of the CHANGE_* reasons, or a FollowChange).
 */
public class AccountManager extends Observable {

    public static final String CHANGE_ACCOUNT = "account";
    public static final String CHANGE_WISH_LIST = "wish_list";
    public static final String CHANGE_CLEARED = "cleared";

    private static final AccountManager instance = new AccountManager();

    /**
     * A follow or unfollow the user made on a widget.
     */
    public static class FollowChange {
        public final int eventType;
        public final int contentType;
        public final String widgetId;
        public final String title;
        public final boolean follow;

        FollowChange(int eventType, int contentType, String widgetId, String title, boolean follow) {
            this.eventType = eventType;
            this.contentType = contentType;
            this.widgetId = widgetId;
            this.title = title;
            this.follow = follow;
        }
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public void addListener(Observer observer) {
        addObserver(observer);
    }

    public void removeListener(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Refreshes the stored session from the account service; observers hear CHANGE_ACCOUNT once the
     * new session is stored.
     */
    public void refreshAccount() {
        Context context = MelnevexConfig.getInstance().getContext();
        AccountLoader.create().load(context, true, new AccountLoader.AccountCallback() {
            @Override
            public void onSuccess(AuthSessionResponse body) {
                notifyChange(CHANGE_ACCOUNT);
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * The account's data changed on the server (e.g. after a wish-list request): observers reload.
     */
    public void refresh() {
        notifyChange(CHANGE_ACCOUNT);
    }

    public void reload() {
        notifyChange(CHANGE_ACCOUNT);
    }

    public void invalidateWishList() {
        notifyChange(CHANGE_WISH_LIST);
    }

    public void updateAccount(int eventType, int contentType, String widgetId, String title, boolean follow) {
        notifyChange(new FollowChange(eventType, contentType, widgetId, title, follow));
    }

    /**
     * Signed out: no refresh may be running or queued for the old session.
     */
    public void clear() {
        AccountLoader.state = AccountLoader.LoginState.Idle;
        TokenManager.state = TokenManager.TokenState.Idle;
        notifyChange(CHANGE_CLEARED);
    }

    private void notifyChange(Object change) {
        setChanged();
        notifyObservers(change);
    }
}
