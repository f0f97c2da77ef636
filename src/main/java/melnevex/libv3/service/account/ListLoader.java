/*
 * Fetches the accounts linked to the current session; each cached or live body goes to the
 * caller's ListCallback and then its list replaces the session's linked accounts. Errors reach the
 * callback and then show as a long Toast. setRegion writes to the session directly, and the
 * Listener set through setCallback is reached only by notifyList and notifyStatus.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ApiException;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;

public class ListLoader {
    private Listener<LinkedAccountListResponse> callback;
    private UserSession service;

    public static ListLoader create() {
        return new ListLoader();
    }


    public ListLoader setService(UserSession service) {
        this.service = service;
        return this;
    }


    public ListLoader setCallback(Listener<LinkedAccountListResponse> callback) {
        this.callback = callback;
        return this;
    }


    public void load(final Context context, final ListCallback listCallback) {
        final AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        ApiClient.instance.getServices().getUserApi().fetchLinkedAccounts(authSession, new RequestListener<LinkedAccountListResponse>() {
            @Override
            public void onCachingBody(LinkedAccountListResponse body) {
                handleCached(body);
            }

            @Override
            public void onComplete(LinkedAccountListResponse body) {
                handleComplete(body);
            }

            private void handleCached(LinkedAccountListResponse body) {
                // The callback runs before setLinkedAccounts, so it still sees the previous list
                // in the session; body.getData() must be non-null.
                listCallback.onComplete(body);
                ObClientMeService.getInstance().getUserManager().getSession().setLinkedAccounts(body.getData().getList());
            }

            private void handleComplete(LinkedAccountListResponse body) {
                listCallback.onComplete(body);
                ObClientMeService.getInstance().getUserManager().getSession().setLinkedAccounts(body.getData().getList());
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                listCallback.onError(error);
                String message = error.getMessage();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }



    public void setRegion(String region) {
        // Upper-cases with the default locale, e.g. "us" is stored as "US"; a null region throws
        // before the session is touched.
        ObClientMeService.getInstance().getUserManager().getSession().setRegion(region.toUpperCase());
    }



    /**
     * Both notify methods forward to callback.onResult and do nothing when no Listener was set.
     */
    private void notifyList(LinkedAccountListResponse response) {
        if (callback != null) {
            ListLoader.this.callback.onResult(response);
        }
    }

    private void notifyStatus(ApiException error) {
        if (callback != null) {
            callback.onResult(error);
        }
    }

    public interface ListCallback {
        void onComplete(LinkedAccountListResponse body);

        void onError(ErrorInfo error);
    }

}
