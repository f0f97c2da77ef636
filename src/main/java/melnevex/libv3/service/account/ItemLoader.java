/*
 * Fetches the item data for the current session and hands each cached or live body to the caller's
 * ItemCallback, storing nothing itself. The request carries both the AuthSession and its access
 * token. Errors reach the callback first and then show as a long Toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ItemResponse;

public class ItemLoader {
    private String key;
    private UserSession service;
    private AuthSession request;
    private Listener<ItemResponse> callback;

    public static ItemLoader create() {
        return new ItemLoader();
    }

    private ItemLoader() {
    }

    /**
     * Returns this for chaining; load takes its session from ObClientMeService at call time.
     */
    public ItemLoader setKey(String key, UserSession service) {
        this.key = key;
        this.service = service;
        return this;
    }

    public ItemLoader setCallback(Listener<ItemResponse> callback) {
        this.callback = callback;
        return this;
    }


    public ItemLoader load(final Context context, ItemCallback itemCallback) {
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        final Context mContext = context;
        // The session's AuthSession must be non-null, since its access token is read before the
        // request is sent.
        ApiClient.instance.getServices().getUserApi().fetchItem(authSession, authSession.getAccessToken(), new RequestListener<ItemResponse>() {
            @Override
            public void onCachingBody(ItemResponse body) {
                handleCached(body);
            }

            @Override
            public void onComplete(ItemResponse body) {
                handleComplete(body);
            }

            private void handleCached(ItemResponse body) {
                // No null check: the body goes to the callback as received, and AccountLoader's
                // item callback reads body.getData() from it.
                itemCallback.onComplete(body);
            }

            private void handleComplete(ItemResponse body) {
                itemCallback.onComplete(body);
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                itemCallback.onError(error);
                String message = error.getMessage();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return this;
    }

    public interface ItemCallback {
        void onComplete(ItemResponse body);

        void onError(ErrorInfo error);
    }

}
