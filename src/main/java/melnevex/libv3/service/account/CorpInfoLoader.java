/*
 * Asks the user API for the corporate permission of the signed-in session and passes each answer
 * to a CorpInfoListener. create() is the only way to get an instance, and configure() and
 * setCallback() chain. requestCorp() sends the request with the session held by the
 * ObClientMeService user context at that moment. A cached body and a live body both reach
 * onSuccess, so one request can report success twice. A failure reaches onError and is also shown
 * as a long Toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import logging.Logger;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;

public class CorpInfoLoader {

    public interface CorpInfoListener {

        void onSuccess(PermissionResponse response);

        void onError(ErrorInfo error);

    }

    private AuthSession userRequest;
    private Listener<PermissionResponse> callback;
    private UserSession service;

    private CorpInfoLoader() {

    }

    public static CorpInfoLoader create() {
        return new CorpInfoLoader();
    }

    public CorpInfoLoader configure(AuthSession userRequest, UserSession service) {
        this.userRequest = userRequest;
        this.service = service;
        return this;
    }

    public CorpInfoLoader setCallback(Listener<PermissionResponse> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns this at once; the answer arrives later through the listener.
     */
    public CorpInfoLoader requestCorp(final Context context, final CorpInfoListener listener) {
        Logger.debug("pzd40", "req user corp instance");
        // Read when the request is made, so a session stored after this call is not the one sent.
        final AuthSession userRequest = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
        ApiClient.Companion.getInstance().getUserApi().requestCorpPermission(userRequest, new RequestListener<PermissionResponse>() {
            @Override
            public void onCachingBody(PermissionResponse response) {
                handleCaching(response);
            }

            @Override
            public void onComplete(PermissionResponse response) {
                handleComplete(response);
            }

            void handleCaching(PermissionResponse response) {
                listener.onSuccess(response);
            }

            void handleComplete(PermissionResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                listener.onError(error);
                error.getMessage();
                // The Toast is shown after the listener has been told, on the context passed to
                // requestCorp, with the error's message text.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            // An expired-token signal reaches neither onSuccess nor onError of the listener.
            @Override
            public void onTokenExpired(String expiredToken) {

            }
        });
        return this;
    }

}
