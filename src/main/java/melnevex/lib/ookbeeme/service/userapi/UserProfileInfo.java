package melnevex.lib.ookbeeme.service.userapi;

import org.json.JSONObject;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.subscription.SubscriptionInfo;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;

/**
 * The signed-in user's profile as the session keeps it: the Me-user record (UserInfo of this
 * package), read from and written to the saved session JSON.
 */
public class UserProfileInfo extends UserInfo {

    public UserProfileInfo() {
        super();
    }

    public UserProfileInfo(JSONObject object) {
        super(object);
    }

    /**
     * The signed-in user's access token (the token requests of this profile carry).
     */
    public String getToken() {
        return ObClientMeService.getInstance().getUserContext().getUserInfo().getToken();
    }

    public String getUserToken() {
        return getToken();
    }

    /** The user's plan: the permission level (0 Free, 1 Value, 2 Basic, 3 Premium). */
    public int getPlan() {
        return getPermissionLevel();
    }

    /** The user's number (its numeric id). */
    public int getUserNumber() {
        return getMelnevexNumericId();
    }

    public int getId() {
        return getUserId();
    }

    /** The user's code the payment services take (its Melnevex id). */
    public String getUserCode() {
        return getMelnevexId();
    }

    public String getDisplayName() {
        return getFullName();
    }

    public String getImageUrl() {
        return getUserImage();
    }

    /** The signed-in user's e-mail (from its profile details); null when none was loaded. */
    public String getEmail() {
        ProfileDetailInfo detail = ObClientMeService.getInstance().getUserContext().getUserInfo().getProfileDetail();
        return detail == null ? null : detail.getEmailAddress();
    }

    /** The signed-in user may use SkillLane courses (its corporate permission). */
    public boolean isSkillLane() {
        Permission permission = ObClientMeService.getInstance().getUserContext().getUserInfo().getPermission();
        return permission != null && permission.isSkillLaneAccess();
    }

    /** The signed-in user's buffet package: its type (0 = no buffet). */
    public SubscriptionInfo.BuffetPackage getBuffet() {
        return ObClientMeService.getInstance().getUserContext().getUserInfo().getSubscription().getBuffetPackage();
    }

    /** A premium member (permission level 3). */
    public boolean isPremiumUser() {
        return getPermissionLevel() == 3;
    }

    /** The signed-in account is a test account. */
    public boolean isTestUser() {
        return ObClientMeService.getInstance().getUserContext().getUserInfo().isInternalTester();
    }
}
