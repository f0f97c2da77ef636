/*
 * Fetches the device list of the signed-in user and hands each answer to a UserInfoListener.
 * Instances come only from create(); configure() and setCallback() store their arguments and
 * return this for chaining. requestUserInfo() sends the request with the session the
 * ObClientMeService user context holds when it is called. Cached and live bodies both go to
 * onSuccess, so the listener may hear success twice for one call, while an error goes to onError
 * and to a long Toast.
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
import melnevex.lib.ookbeeme.service.userapi.DeviceListResponse;

public class UserInfoLoader2 {

    public interface UserInfoListener {

        void onSuccess(DeviceListResponse response);

        void onError(ErrorInfo error);

    }

    private AuthSession userRequest;
    private Listener<DeviceListResponse> callback;
    private UserSession service;

    private UserInfoLoader2() {
    }

    public static UserInfoLoader2 create() {
        return new UserInfoLoader2();
    }

    public UserInfoLoader2 configure(AuthSession userRequest, UserSession service) {
        this.userRequest = userRequest;
        this.service = service;
        return this;
    }

    public UserInfoLoader2 setCallback(Listener<DeviceListResponse> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns this before any answer arrives; context must be able to show a Toast, since the
     * error path uses it.
     */
    public UserInfoLoader2 requestUserInfo(final Context context, final UserInfoListener listener) {
        final AuthSession userRequest = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
        ApiClient.Companion.getInstance().getUserApi().requestDeviceList(userRequest, new RequestListener<DeviceListResponse>() {
            @Override
            public void onCachingBody(DeviceListResponse response) {
                handleCaching(response);
            }

            @Override
            public void onComplete(DeviceListResponse response) {
                handleComplete(response);
            }

            void handleCaching(DeviceListResponse response) {
                listener.onSuccess(response);
            }

            void handleComplete(DeviceListResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                listener.onError(error);
                error.getMessage();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            // An expired-token signal calls neither onSuccess nor onError.
            @Override
            public void onTokenExpired(String expiredToken) {

            }
        });
        return this;
    }
}
