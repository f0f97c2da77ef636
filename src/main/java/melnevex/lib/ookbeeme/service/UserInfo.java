package melnevex.lib.ookbeeme.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.lib.storage.StorageToken;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.ookbeeme.service.apipath.PermissionStatus;
import melnevex.lib.ookbeeme.service.subscription.SubscriptionInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionInfo;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateInfo;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazine;
import melnevex.lib.ookbeeme.service.userapi.subscription.EffectiveSubscriptionPlan;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.prefs.NetworkUtils;

import com.google.gson.JsonObject;

import melnevex.lib.ookbeeme.service.userapi.PurchaseFlags;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private static final String KEY_USER = "user";
	private static final String KEY_IS = "is";
	private static final String KEY_EXTERNAL = "external";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_PROFILE = "profile";
	private static final String KEY_PUSH_PROFILE = "pushProfile";
	private static final String KEY_PROFILE_DETAIL = "profile_detail";
	private static final String KEY_OFFLINE_ACCESS_LIFETIME = "offlineAccessLifetimeInSeconds";
	private static final String KEY_SERVER_TIME_UTC = "serverTimeUtc";
	private static final String KEY_USER_PERMISSION = "userPermission";
	private static final String KEY_EFFECTIVE_APP_CODE = "effectiveAppCode";
	private static final String KEY_IS_CORPORATE = "isCorporate";
	private static final String KEY_SHELF_VERSION = "shelfVersion";

	private String userName;
	private boolean external;
	private AuthSession authSession;
	private boolean signedIn;
	private StorageToken storageToken;
	private UserProfileInfo profile;
	private ProfileDetailInfo profileDetail;
	private PushProfile pushProfile;
	/**
	 * -1 means no offline limit, and isOfflineExpired then returns false. The JSON constructor
	 * defaults a missing key to 0, not -1.
	 */
	private int offlineAccessLifetime = -1;
	private String serverTimeUtc;
	private String effectiveAppCode;
	private ServerPermissionInfo serverPermission = new ServerPermissionInfo();
	private boolean corporate;
	private UserCorporateInfo corporateInfo;
	private Shelf shelf = new Shelf();
	private melnevex.lib.storage.LoginType loginType;

	private Map<String, SubscribedMagazine> magazinesByCode = new HashMap();
	private List<SubscribedMagazine> magazines = new ArrayList();
	private List<SubscriptionPlan> subscriptionPlans = new ArrayList();
	private List<EffectiveSubscriptionPlan> effectivePlans = new ArrayList();
	private Permission permission;
	private SubscriptionInfo subscriptionInfo;
	private PermissionStatus permissionStatus;
	private int remainingDays;
	private boolean enabled = true;
	private boolean hasTrial;
	private boolean flag;
	private Date maxEndDate;
	private boolean autoRenewal;
	private String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/** How the user signed in (FacebookLoginHelper sets Facebook); null when not told. */
	public void setLoginType( melnevex.lib.storage.LoginType loginType ) {
		this.loginType = loginType;
	}

	public melnevex.lib.storage.LoginType getLoginType() {
		return loginType;
	}

	/**
	 * The user's corporate record that the corporate update names by its id: the corporate permission the sign-in
	 * (and the buffet tab) sets just before sending the update, held by every signed-in user, with a company or not.
	 */
	public Permission getUserCorporateInfo() {
		return permission;
	}

	/**
	 * The user's company membership, as the account service's item answer last reported it; null when none.
	 */
	public void setCorporateInfo( UserCorporateInfo corporateInfo ) {
		this.corporateInfo = corporateInfo;
	}

	public boolean isCorporate() {
		return corporate;
	}

	public void setCorporate( boolean corporate ) {
		this.corporate = corporate;
	}

	public String getEffectiveAppCode() {
		return effectiveAppCode;
	}

	public void setEffectiveAppCode( String effectiveAppCode ) {
		this.effectiveAppCode = effectiveAppCode;
	}

	public void setServerPermission( ServerPermissionInfo serverPermissionInfo ) {
		serverPermission = serverPermissionInfo;
	}

	public ServerPermissionInfo getServerPermission() {
		return serverPermission;
	}

	/**
	 * Only levels 0 to 3 have names; any other value, including negatives, yields "Unknown".
	 */
	public String getPermissionLevelName() {
		int level = getServerPermission().getPermissionLevel();
		if( level == 0 )
			return "Free";
		else if( level == 1 )
			return "Value";
		else if( level == 2 )
			return "Basic";
		else if( level == 3 )
			return "Premium";
		else
			return "Unknown";
	}

	public void setOfflineAccessLifetime( int offlineTimeout ) {
		offlineAccessLifetime = offlineTimeout;
	}

	/**
	 * serverTimeUtc must be non-null and at least three characters long, or substring(3) throws.
	 * Each time string drops its first three characters and loses every '-', 'T' and 'Z'.
	 */
	public String buildReason( Context context ) {
		return "Reason\n[" +
				"701 : " + offlineAccessLifetime + ",\n" +
				"702 : " + serverTimeUtc.substring( 3 ).replace( "-", "" ).replace( "T", "" ).replace( "Z", "" ) + ",\n" +
				"703 : " + NetworkUtils.getLastSyncTime( context ).toString().substring( 3 ).replace( "-", "" ).replace( "T", "" ).replace( "Z", "" ) + ",\n" +
				"704 : " + new org.joda.time.DateTime( org.joda.time.DateTimeZone.UTC ).toString().substring( 3 ).replace( "-", "" ).replace( "T", "" ).replace( "Z", "" ) +
				"]";
	}

	public void setServerTimeUtc( String serverTime ) {
		serverTimeUtc = serverTime;
	}

	/**
	 * Returns false when the lifetime is -1 or the server time is null or empty. Otherwise it
	 * returns true when the absolute interval value is at most offlineAccessLifetime.
	 */
	public boolean isOfflineExpired() {

		if( offlineAccessLifetime == -1 ) {
			return false;
		}

		org.joda.time.DateTime now = new org.joda.time.DateTime( org.joda.time.DateTimeZone.UTC );

		if( serverTimeUtc == null || serverTimeUtc.isEmpty() ) {
			return false;
		}

		org.joda.time.DateTime lastSyn = new org.joda.time.DateTime( serverTimeUtc, org.joda.time.DateTimeZone.UTC );

		org.joda.time.Duration interval = new org.joda.time.Duration( lastSyn, now );

		return Math.abs( interval.getStandardSeconds() ) <= offlineAccessLifetime;
	}

	public void setPermission( Permission permission ) {
		this.permission = permission;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setStorageToken( StorageToken storageToken ) {
		this.storageToken = storageToken;
	}

	/**
	 * Both tokens must be non-null, so two null tokens count as different.
	 */
	public boolean isSameStorageToken( StorageToken storageToken ) {
		return storageToken != null &&
				this.storageToken != null &&
				storageToken.equals( this.storageToken );
	}

	public SubscriptionInfo getSubscriptionInfo() {
		return subscriptionInfo;
	}

	public void setSubscriptionInfo( SubscriptionInfo productIds ) {
		subscriptionInfo = productIds;
	}

	public void setEnabled( boolean enabled ) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public UserInfo( String userName ) {
		this( userName, false );
	}

	/**
	 * The list is kept by reference. Map keys are upper-cased so lookups ignore case. The map is
	 * added to, not cleared, so codes from earlier lists stay in it.
	 */
	public void setMagazines( List<SubscribedMagazine> magazines ) {
		this.magazines = magazines;
		for( SubscribedMagazine magazine : magazines ) {
			magazinesByCode.put( magazine.getMagazineCode()
					.toUpperCase(), magazine );
		}
	}

	/**
	 * Remaining days are recomputed at once from the new plans.
	 */
	public void setSubscriptionPlans( List<SubscriptionPlan> subscriptionPlans ) {
		this.subscriptionPlans = subscriptionPlans;
		updateRemainingDays();
	}

	public List<EffectiveSubscriptionPlan> getEffectivePlans() {
		return effectivePlans;
	}

	public UserProfileInfo getProfile() {
		return profile;
	}

	public ProfileDetailInfo getProfileDetail() {
		return profileDetail;
	}

	public void setProfile( UserProfileInfo profile ) {
		this.profile = profile;
	}

	public void setProfileDetail( ProfileDetailInfo profileDetail ) {
		this.profileDetail = profileDetail;
	}

	public PushProfile getPushProfile() {
		return pushProfile;
	}

	public void setPushProfile( PushProfile pushProfile ) {
		this.pushProfile = pushProfile;
	}

	/**
	 * code must be non-null. Only the code map is checked, not the magazines list.
	 */
	public boolean hasMagazine( String code ) {
		boolean isContains = magazinesByCode.containsKey( code.toUpperCase() );
		return isContains;
	}

	/**
	 * Removes the entry from the code map only; the magazines list still holds it.
	 */
	public void removeMagazine( String code ) {
		magazinesByCode.remove( code.toUpperCase() );
	}

	public List<SubscriptionPlan> getSubscriptionPlans() {
		return subscriptionPlans;
	}

	public boolean hasTrial() {
		return hasTrial;
	}

	/**
	 * maxEndDate, hasTrial and autoRenewal are never reset here. A later call with fewer plans
	 * keeps the earlier latest end date and true flags. Plans whose end date fails to parse are
	 * skipped.
	 */
	public void updateRemainingDays() {
		remainingDays = 0;
		double r = 0;
		for( SubscriptionPlan plan : subscriptionPlans ) {
			if( plan.getActive() &&
					plan.getAutoRenewal() )
				autoRenewal = plan.getAutoRenewal();

			if( plan.getActive() &&
					plan.getTrial() )
				hasTrial = true;

			// Plans that have not started add their quota days on top of the time left before the
			// latest end date.
			if( plan.getStartDateUtc() == null ) {
				r += plan.getQuotaDayCount();
			}

			if( maxEndDate == null ) {
				try {
					maxEndDate = DateUtils2.parseIsoDate( plan.getEndDateUtc() );
				} catch( Exception e ) {
				}
			} else {
				try {
					Date date = DateUtils2.parseIsoDate( plan.getEndDateUtc() );
					if( date.after( maxEndDate ) )
						maxEndDate = date;
				} catch( Exception e ) {
				}

			}
		}

		// When no end date is known, or it has already passed, remainingDays stays 0 even if quota
		// days were counted.
		if( maxEndDate != null ) {
			Date currentDate = Calendar.getInstance()
					.getTime();
			long different = maxEndDate.getTime() - currentDate.getTime();

			Logger.debug( "time", "different =" + different );

			if( different > 0 ) {

				double f = different / 1000.0 / 60 / 60 / 24;

				double result = r + f;

				Logger.debug( "time", "result =" + result );

				int temp = (int)result;

				Logger.debug( "time", "temp =" + temp );

				double d = result - temp;

				Logger.debug( "time", "d =" + d );

				remainingDays = temp;

				// Any fraction of a day rounds up. For example, 30 quota days plus 2.25 days left
				// gives 32.25, which becomes 33.
				if( d > 0 )
					remainingDays += 1;
			}
		}
	}

	/**
	 * Counts as expired when no end date is known, or when the latest end date is at or before
	 * now.
	 */
	public boolean isExpired() {
		if( maxEndDate != null ) {
			Date currentDate = Calendar.getInstance()
					.getTime();
			long different = maxEndDate.getTime() - currentDate.getTime();

			Logger.debug( "time", "different =" + different );

			if( different > 0 ) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * A null session sets signedIn to false and leaves the request factory untouched. Otherwise
	 * signedIn follows isRestricted and the access token is pushed to the shared request factory.
	 */
	public void setAuthSession( AuthSession session ) {
		authSession = session;
		if( authSession == null ) {
			signedIn = false;
		} else {
			signedIn = authSession.isRestricted();

			//  update auth session to AuthorizedRequestFactory
			PayRequestProvider.getInstance()
					.getRequestFactory()
					.setAccessToken( authSession.getAccessToken() );
		}
	}

	public AuthSession getAuthSession() {
		return authSession;
	}

	public AuthSession getAuthorizeInfo() {
		return authSession;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName( String username ) {
		userName = username;
	}

	/**
	 * Also true when the current user of the ObClientMeService singleton has a global-test
	 * session. That is the singleton's user, not this instance, so the singleton's user context
	 * must already exist.
	 */
	public boolean isSignedIn() {
		return signedIn || ObClientMeService.getInstance()
				.getUserContext()
				.getUserInfo()
				.getAuthSession()
				.isGlobalTest();
	}

	public boolean isExternal() {
		return external;
	}

	public UserInfo( String userName, boolean external ) {
		this.userName = userName;
		this.external = external;
		authSession = new AuthSession();
		signedIn = false;
	}

	/**
	 * A missing user name becomes "Guest". The push profile is read from its nested object.
	 * When no push profile key exists, a placeholder token is used.
	 * A profile detail that fails to read stays null.
	 */
	public UserInfo( JSONObject json ) {
		userName = json.optString( KEY_USER, "Guest" );
		signedIn = json.optBoolean( KEY_IS );
		external = json.optBoolean( KEY_EXTERNAL );
		authSession = new AuthSession( json.optJSONObject( KEY_TOKEN ) );
		if( json.has( KEY_PUSH_PROFILE ) ) {
			pushProfile = new PushProfile( json.optJSONObject( KEY_PUSH_PROFILE ) );
		} else {
			pushProfile = new PushProfile( "sample" );
		}
		if( json.has( KEY_PROFILE ) ) {
			profile = new UserProfileInfo( json.optJSONObject( KEY_PROFILE ) );
		}
		if( json.has( KEY_PROFILE_DETAIL ) ) {
			try {
				String profileDetailJson = json.getString( KEY_PROFILE_DETAIL );
				profileDetail = new ProfileDetailInfo( profileDetailJson );
			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

		// parser offline user fields
		offlineAccessLifetime = json.optInt( KEY_OFFLINE_ACCESS_LIFETIME, 0 );
		serverTimeUtc = json.optString( KEY_SERVER_TIME_UTC, "" );
		serverPermission = new ServerPermissionInfo( json.optJSONObject( KEY_USER_PERMISSION ) );
		effectiveAppCode = json.optString( KEY_EFFECTIVE_APP_CODE );
		corporate = json.optBoolean( KEY_IS_CORPORATE );
		shelf.setVersion( json.optInt( KEY_SHELF_VERSION, -1 ) );
	}

	/**
	 * Magazines, plans and the corporate field are not written. isCorporate is stored as whether a
	 * permission is set. A JSONException stops writing, and the object built so far is returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put( KEY_USER, userName );
			json.put( KEY_IS, signedIn );
			json.put( KEY_EXTERNAL, external );
			json.put( KEY_TOKEN, authSession.toJson() );
			if( pushProfile != null ) {
				json.put( KEY_PUSH_PROFILE, pushProfile.toJson() );
			}
			if( profile != null ) {
				json.put( KEY_PROFILE, profile.toJson() );
			}
			if( profileDetail != null ) {
				json.put( KEY_PROFILE_DETAIL, profileDetail.toJson() );
			}

			json.put( KEY_OFFLINE_ACCESS_LIFETIME, offlineAccessLifetime );
			json.put( KEY_SERVER_TIME_UTC, serverTimeUtc );
			json.put( KEY_USER_PERMISSION, serverPermission.toJson() );

			if( permission != null ) {
				json.put( KEY_IS_CORPORATE, true );
			} else {
				json.put( KEY_IS_CORPORATE, false );
			}

			json.put( KEY_EFFECTIVE_APP_CODE, effectiveAppCode );
			json.put( KEY_SHELF_VERSION, shelf.getVersion() );

		} catch( JSONException e ) {
		}
		return json;
	}

	/** The user's shelf: the library version whose dynamic store was last read for this user (-1: none yet). */
	public static class Shelf {
		private int version = -1;

		public int getVersion() {
			return version;
		}

		public void setVersion( int version ) {
			this.version = version;
		}
	}

	public Shelf getShelf() {
		return shelf;
	}

	/** The user's cart (the shared PaymentDiscountDialog.DiscountCache): refresh() drops the items already in the user's library. */
	public class Cart {
		public void refresh() {
			java.util.Iterator<PaymentDiscountDialog.CartItem> items = PaymentDiscountDialog.DiscountCache.getCartItems().iterator();
			while( items.hasNext() ) {
				if( OrmUserLibraryDatabaseManager.getInstance( MelnevexConfig.getInstance().getContext(), getUserKey() ).getUserLibraryInfoByIssueCode( items.next().getItemId() ) != null ) {
					items.remove();
				}
			}
		}
	}

	public Cart getCart() {
		return new Cart();
	}

	// ---- the user record as an account / session (the names the screens and loaders use) ----

	/**
	 * The session's tokens (the account's "session").
	 */
	public AuthSession getSession() {
		return authSession;
	}

	public AuthSession getAuthInfo() {
		return authSession;
	}

	public AuthSession getCredential() {
		return authSession;
	}

	public UserInfo getUser() {
		return this;
	}

	public UserInfo getUserInfo() {
		return this;
	}

	/**
	 * Signed in with an account: the session names a user id and carries an access token.
	 */
	public boolean isLoggedIn() {
		return authSession != null && authSession.getUserId() > 0
				&& authSession.getAccessToken() != null && !authSession.getAccessToken().isEmpty();
	}

	/**
	 * The account's user id as text (the name of the user's own database and preferences); "-1" for
	 * a guest.
	 */
	public String getUserId() {
		return String.valueOf( authSession == null ? -1 : authSession.getUserId() );
	}

	public String getUsername() {
		return userName;
	}

	/**
	 * The access token of the session; empty for a guest.
	 */
	public String getAccessToken() {
		return getToken();
	}

	public String getToken() {
		return authSession == null ? "" : authSession.getAccessToken();
	}

	/**
	 * The key of the user's own data (library database, preferences): the signed-in user's
	 * ObClientMeService user key.
	 */
	public String getUserKey() {
		return ObClientMeService.getInstance().getUserKey();
	}

	public String getDatabaseName() {
		return getUserKey();
	}

	/**
	 * The record as saved (toJson), the form AppPreferences keeps between runs.
	 */
	public JSONObject getSessionJson() {
		return toJson();
	}

	public UserCorporateInfo getCorporateInfo() {
		return corporateInfo;
	}

	public void setCorpPermission( Permission permission ) {
		setPermission( permission );
	}

	public void setResources( ProfileDetailInfo profileDetail ) {
		setProfileDetail( profileDetail );
	}

	public void setPlans( List<SubscriptionPlan> plans ) {
		setSubscriptionPlans( plans );
	}

	public void setLinkedAccounts( List<SubscribedMagazine> magazines ) {
		setMagazines( magazines );
	}

	public PermissionStatus getPermissionStatus() {
		return permissionStatus;
	}

	public void setPermissionStatus( PermissionStatus analytic ) {
		this.permissionStatus = analytic;
	}

	// ---- the account views the screens and loaders read (all from the data above) ----

	private PushProfile deviceToken;
	private JsonObject config;
	private String region;
	private PurchaseFlags serverFlags;
	private final FreemiumState freemiumState = new FreemiumState();
	private final Credit credit = new Credit();

	/** The user's membership: the profile's permission level, active while a plan runs. */
	public Membership getMembership() {
		return new Membership();
	}

	public Membership getBuffetStatus() {
		return getMembership();
	}

	public Membership getLevelInfo() {
		return getMembership();
	}

	/** A premium member (permission level 3). */
	public boolean isPremium() {
		return getMembership().getLevel() == 3;
	}

	/** Holds a running buffet (subscription) plan. */
	public boolean isBuffetMember() {
		return activePlanCount() > 0 && !isExpired();
	}

	public boolean isSubscribed( String magazineCode ) {
		return hasMagazine( magazineCode );
	}

	/**
	 * The subscription as the server summed it up, with the user's plans; an empty one (no expiry,
	 * no plan) when the server sent none.
	 */
	public SubscriptionInfo getSubscription() {
		if( subscriptionInfo == null ) {
			subscriptionInfo = new SubscriptionInfo();
		}
		subscriptionInfo.setPlans( subscriptionPlans, remainingDays );
		return subscriptionInfo;
	}

	/** The package the freemium dialog names: its type is the permission level, plus the Disney extra. */
	public FreemiumPackage getFreemiumPackage() {
		return new FreemiumPackage();
	}

	/** The latest plan end date (dd/MM/yy), or null when no plan has one. */
	public String getExpireDate() {
		return maxEndDate == null ? null : DateUtils2.shortDateFormat.format( maxEndDate );
	}

	public FreemiumState getFreemiumState() {
		return freemiumState;
	}

	public FreemiumState getFreemium() {
		return freemiumState;
	}

	public boolean hasOfflineAccess() {
		return !isOfflineExpired();
	}

	/** The server's permission answer: the level free to this user and the Disney access. */
	public ServerPermissionInfo getPermissionConfig() {
		return serverPermission;
	}

	/** A test account (the session's global-test flag). */
	public boolean isInternalTester() {
		return authSession != null && authSession.isGlobalTest();
	}

	public UserInfo getLoginInfo() {
		return this;
	}

	public LoginState getLoginState() {
		return new LoginState();
	}

	public BuffetAccount getBuffetAccount() {
		return new BuffetAccount();
	}

	public int getMemberId() {
		return authSession == null ? -1 : authSession.getMemberId();
	}

	public int getAccountId() {
		return authSession == null ? -1 : authSession.getUserId();
	}

	/** The push registration of this device (token and the date it was sent). */
	public PushProfile getDeviceToken() {
		return deviceToken != null ? deviceToken : pushProfile;
	}

	public void setDeviceToken( PushProfile deviceToken ) {
		this.deviceToken = deviceToken;
		this.pushProfile = deviceToken;
	}

	/** The profile read from the devices/resources answer replaces the stored one. */
	public void setDeviceData( melnevex.lib.ookbeeme.service.userapi.UserInfo data ) {
		if( data instanceof UserProfileInfo ) {
			setProfile( (UserProfileInfo) data );
		} else if( data != null ) {
			setProfile( new UserProfileInfo( data.toJson() ) );
		}
	}

	public void setUserInfo( UserProfileInfo profile ) {
		if( profile != null ) {
			setProfile( profile );
		}
	}

	public void setServerFlags( PurchaseFlags flags ) {
		this.serverFlags = flags;
	}

	public PurchaseFlags getServerFlags() {
		return serverFlags;
	}

	/** The app configuration the Me-user service sent for this user (kept as received). */
	public void setConfig( JsonObject config ) {
		this.config = config;
	}

	public UserConfig getConfig() {
		return new UserConfig();
	}

	public void setRegion( String region ) {
		this.region = region;
	}

	public Settings getSettings() {
		return new Settings();
	}

	public Settings getSetting() {
		return getSettings();
	}

	private int activePlanCount() {
		int count = 0;
		for( SubscriptionPlan plan : subscriptionPlans ) {
			if( plan.getActive() ) {
				count++;
			}
		}
		return count;
	}

	public class Membership {
		/** 0 Free, 1 Value, 2 Basic, 3 Premium (the profile's permission level). */
		public int getLevel() {
			return profile == null ? 0 : profile.getPermissionLevel();
		}

		public boolean isActive() {
			return getLevel() > 0 && !isExpired();
		}

		/** A plan waits to start (no start date yet). */
		public boolean isQueued() {
			for( SubscriptionPlan plan : subscriptionPlans ) {
				if( plan.getStartDateUtc() == null ) {
					return true;
				}
			}
			return false;
		}
	}

	public class FreemiumPackage {
		public int getPackageType() {
			return getMembership().getLevel();
		}

		public boolean hasExtraPackage() {
			return serverPermission.hasDisneyContentAccess()
					|| ( permission != null && permission.isDisneyContentAccess() );
		}
	}

	/** The freemium reading time of the signed-in user (set from the freemium answers, FreemiumManager). */
	public static class FreemiumState {
		private boolean active;
		private int remainingMinutes;
		private int count;

		public boolean isActive() {
			return active;
		}

		public void setActive( boolean active ) {
			this.active = active;
		}

		public int getRemainingMinutes() {
			return remainingMinutes;
		}

		public void setRemainingMinutes( int remainingMinutes ) {
			this.remainingMinutes = remainingMinutes;
		}

		/** Freemium items read. */
		public int getCount() {
			return count;
		}

		public void setCount( int count ) {
			this.count = count;
		}
	}

	/** The reader's credit: the points balance the points answer last gave (0 until one is read). */
	public Credit getCredit() {
		return credit;
	}

	public static class Credit {
		private double amount;

		public double getAmount() {
			return amount;
		}

		public void setAmount( double amount ) {
			this.amount = amount;
		}
	}

	public class LoginState {
		public boolean isActive() {
			return isLoggedIn();
		}
	}

	public class BuffetAccount {
		public String getMemberId() {
			return String.valueOf( UserInfo.this.getMemberId() );
		}
	}

	public class UserConfig {
		/** The name of the user's own preferences and library database. */
		public String getPrefsName() {
			return getDatabaseName();
		}

		public DownloadSettings getDownloadSettings() {
			return new DownloadSettings();
		}

		public JsonObject getData() {
			return config;
		}
	}

	public static class DownloadSettings {
		/** How many issues the auto-download fetches at once (the app's auto-download setting). */
		public int getMaxParallel() {
			return AppPrefs.getMaxAutoDownloads( MelnevexConfig.getInstance().getContext() );
		}
	}

	public class Settings {
		/** The user's store region code (upper case), e.g. "TH"; null until the list call sets it. */
		public String getRegion() {
			return region;
		}

		public String getCountryId() {
			return region;
		}

		/** Debug menu items: a debug build or a test account. */
		public boolean isDebugEnabled() {
			return melnevex.config.AppConfig.IS_DEBUG || isInternalTester();
		}
	}
}
