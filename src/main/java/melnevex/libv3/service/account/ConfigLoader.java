/*
 * Fetches the remote configuration for the current session and applies it. Cached and live bodies
 * both go first to the caller's ConfigCallback and then into the shared session's config; only the
 * live body also sets the static StorageManager.inAppSupport and AppSettings.helpEnabled flags.
 * Errors reach the callback and then show as a long Toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.config.ConfigResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.settings.AppSettings;
import melnevex.lib.storage.StorageManager;

public class ConfigLoader {
    private AuthSession request;
    private UserSession service;
    private Listener<ConfigResponse> callback;

    public static ConfigLoader create() {
        return new ConfigLoader();
    }

    private ConfigLoader() {
    }

    /**
     * Returns this for chaining; load takes its AuthSession from ObClientMeService at call time.
     */
    public ConfigLoader setRequest(AuthSession request, UserSession service) {
        this.request = request;
        this.service = service;
        return this;
    }

    public ConfigLoader setCallback(Listener<ConfigResponse> callback) {
        this.callback = callback;
        return this;
    }


    public ConfigLoader load(Context context, ConfigCallback configCallback) {
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        final Context mContext = context;
        ApiClient.instance.getServices().getUserApi().fetchConfig(authSession, new RequestListener<ConfigResponse>() {
            @Override
            public void onCachingBody(ConfigResponse body) {
                handleCached(body);
            }

            @Override
            public void onComplete(ConfigResponse body) {
                handleComplete(body);
            }

            private void handleCached(ConfigResponse body) {
                // The callback runs before setConfig, so inside onComplete the session still holds
                // the previous config.
                configCallback.onComplete(body);
                ObClientMeService.getInstance().getUserManager().getSession().setConfig(body.getData());
            }

            private void handleComplete(ConfigResponse body) {
                configCallback.onComplete(body);
                ObClientMeService.getInstance().getUserManager().getSession().setConfig(body.getData());
                // The help screens (in-app FAQ and contact) are offered as the configuration says.
                JsonObject data = body.getData();
                // Each flag is true only when the key exists with value true; null data or a
                // missing key turns it off. For data {"helpEnabled": true}, helpEnabled becomes
                // true and inAppSupport false.
                StorageManager.inAppSupport = data != null && data.has("inAppSupport") && data.get("inAppSupport").getAsBoolean();
                AppSettings.helpEnabled = data != null && data.has("helpEnabled") && data.get("helpEnabled").getAsBoolean();
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                // The session config and both flags keep their old values on error.
                configCallback.onError(error);
                String message = error.getMessage();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return this;
    }

    public interface ConfigCallback {
        void onComplete(ConfigResponse body);

        void onError(ErrorInfo error);
    }
}
