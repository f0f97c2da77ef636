package melnevex.lib.urls;

import android.app.Activity;

import com.google.gson.JsonObject;

import melnevex.lib.data.UserFollowInfo;

/**
 * Follows and unfollows store widgets (publishers, authors, categories, magazines: ids such as
 * "pub.12") for the signed-in user.
 */
public class FollowService {

    private PaymentRequest<UserFollowInfo> run(String operation, String widgetId, PaymentCallback<UserFollowInfo> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("widgetId", widgetId);
        StoreRequest<UserFollowInfo> request = new StoreRequest<>(operation, params, UserFollowInfo.class);
        request.setCallback(callback);
        request.execute();
        return request;
    }

    /** The user is the one the session names; userId is the caller's copy of it. */
    public PaymentRequest<UserFollowInfo> followWidget(Activity activity, PaymentCallback<UserFollowInfo> callback, String widgetId, int userId) {
        return run("FollowWidget", widgetId, callback);
    }

    public PaymentRequest<UserFollowInfo> unfollowWidget(Activity activity, PaymentCallback<UserFollowInfo> callback, String widgetId, int userId) {
        return run("UnfollowWidget", widgetId, callback);
    }

    public PaymentRequest<UserFollowInfo> followPublisher(Activity activity, PaymentCallback<UserFollowInfo> callback, String publisherWidgetId, int userId) {
        return run("FollowWidget", publisherWidgetId, callback);
    }

    public PaymentRequest<UserFollowInfo> unfollowPublisher(Activity activity, PaymentCallback<UserFollowInfo> callback, String publisherWidgetId, int userId) {
        return run("UnfollowWidget", publisherWidgetId, callback);
    }
}
