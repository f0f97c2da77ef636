/*
 * Changes the signed-in user's store wish list. Each public method goes through run with one of
 * four store operations and the name of the code field. run builds a StoreRequest, attaches the
 * caller's callback, and starts it at once. It returns the running request so the caller can
 * cancel it, which suppresses the callback's result. The alias methods only forward to the four
 * main ones.
 */
package melnevex.lib.urls;

import android.app.Activity;

import com.google.gson.JsonObject;

import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;

/**
 * The signed-in user's wish list in the store: books by book code, magazines by magazine code.
 * The answer's data message is "Success" when the list changed.
 */
public class WishListRequest {

    /**
     * Adds nothing to PaymentCallback, and the methods accept any PaymentCallback.
     */
    public interface Callback<T> extends PaymentCallback<T> {
    }

    private PaymentRequest<UserWishListInfo> run(String operation, String field, String code,
                                                  PaymentCallback<UserWishListInfo> callback) {
        JsonObject params = new JsonObject();
        // With field "bookCode" and code "B1", the body sent is
        // {"bookCode":"B1","tokenContext":{...}}.
        params.addProperty(field, code);
        StoreRequest<UserWishListInfo> request = new StoreRequest<>(operation, params, UserWishListInfo.class);
        // The callback must be set before execute, since execute reads it to post onStart. With a
        // null callback, the request still runs but nothing hears it.
        request.setCallback(callback);
        // The request is already running when it is returned, so the caller should not execute it
        // again.
        request.execute();
        return request;
    }

    public PaymentRequest<UserWishListInfo> addBookToWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String bookCode) {
        // Each operation name is appended to the store URL, and the reply is read from
        // "<operation>Result".
        return run("AddUserWishBook", "bookCode", bookCode, callback);
    }

    public PaymentRequest<UserWishListInfo> removeBookFromWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String bookCode) {
        return run("RemoveUserWishBook", "bookCode", bookCode, callback);
    }

    public PaymentRequest<UserWishListInfo> addMagazineToWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String magazineCode) {
        return run("AddUserWishMagazine", "magazineCode", magazineCode, callback);
    }

    public PaymentRequest<UserWishListInfo> removeMagazineFromWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String magazineCode) {
        return run("RemoveUserWishMagazine", "magazineCode", magazineCode, callback);
    }

    /**
     * The aliases without "Magazine" in their names act on books.
     */
    public PaymentRequest<UserWishListInfo> addWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String bookCode) {
        return addBookToWishList(activity, callback, bookCode);
    }

    public PaymentRequest<UserWishListInfo> removeWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String bookCode) {
        return removeBookFromWishList(activity, callback, bookCode);
    }

    public PaymentRequest<UserWishListInfo> addMagazineWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String magazineCode) {
        return addMagazineToWishList(activity, callback, magazineCode);
    }

    public PaymentRequest<UserWishListInfo> removeMagazineWishList(Activity activity, PaymentCallback<UserWishListInfo> callback, String magazineCode) {
        return removeMagazineFromWishList(activity, callback, magazineCode);
    }

    public PaymentRequest<UserWishListInfo> addBook(Activity activity, PaymentCallback<UserWishListInfo> callback, String bookCode) {
        return addBookToWishList(activity, callback, bookCode);
    }

    public PaymentRequest<UserWishListInfo> removeBook(Activity activity, PaymentCallback<UserWishListInfo> callback, String bookCode) {
        return removeBookFromWishList(activity, callback, bookCode);
    }

    public PaymentRequest<UserWishListInfo> addMagazine(Activity activity, PaymentCallback<UserWishListInfo> callback, String magazineCode) {
        return addMagazineToWishList(activity, callback, magazineCode);
    }

    public PaymentRequest<UserWishListInfo> removeMagazine(Activity activity, PaymentCallback<UserWishListInfo> callback, String magazineCode) {
        return removeMagazineFromWishList(activity, callback, magazineCode);
    }

    /** The signed-in user's library database (the user service's own data). */
    public String getDatabaseName() {
        // This reads the user service's record and makes no store request.
        return ObClientMeService.getInstance().getUserContext().getUserInfo().getDatabaseName();
    }
}
