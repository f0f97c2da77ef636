/*
 * Signs a fresh user in before each test at permission level 2, then checks LibraryUtils decisions
 * against that level, a second access flag and rows in the user's library database. signIn resets
 * the device id and the library database singleton, so each test starts from the same state, and
 * only then initializes config and storage and calls updateUser. grant replaces the server
 * permission on the same UserInfo, so a test can widen access part-way through. addToLibrary
 * writes rows through the database manager opened for the signed-in user's database name.
 */
package melnevex.libv3.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Who may read what: content up to the user's permission level (Disney only with Disney access),
 * nothing offline without a known last-online time; a library item needs a library entry and then
 * an à la carte purchase or that level, and an action of type 0 is always refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

    /**
     * Both fields are set anew in signIn before each test; user is kept so grant can change its
     * permission later.
     */
    private Application app;
    private UserInfo user;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as at a process start on a device: its ANDROID_ID (a guest's key) and no user library database chosen yet,
        // whatever an earlier test (or its requests still answering) left
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "unit0device01");
        ReflectionHelpers.setStaticField(OrmUserLibraryDatabaseManager.class, "DATABASE_NAME", "d");
        // Clearing instance makes getInstance build the manager again, using the current user's
        // database name.
        ReflectionHelpers.setStaticField(OrmUserLibraryDatabaseManager.class, "instance", null);
        MelnevexConfig.getInstance().init(app);
        StorageManager.initialize("test", null, null, null, null, null);
        user = new UserInfo("reader", false);
        // The access token carries System.nanoTime, so each run signs in with a distinct token,
        // and its expiry is one hour ahead, so the session stays current for the test.
        ObClientMeService.getInstance().updateUser(user, new AuthSession(new JSONObject().put("id", 41)
                .put("access", "token-" + System.nanoTime()).put("refresh", "r")
                .put("expire_time_millisec", System.currentTimeMillis() + 3_600_000)), false, false);
        // Level 2 with the second flag off is the baseline every test starts from.
        grant(2, false);
    }

    private void grant(int level, boolean disney) throws Exception {
        // The level and the flag are passed as JSON, the form ServerPermissionInfo is built from.
        user.setServerPermission(new ServerPermissionInfo(new JSONObject()
                .put("permisisonLevel", level).put("hasDisneyContentAccess", disney)));
    }

    private void addToLibrary(String code, boolean aLaCarte, int level) throws Exception {
        // Builds a Book row that uses the code as both its issue code and its name, with its à la
        // carte flag and level.
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(code);
        info.setItemType("Book");
        info.setMagazineName(code);
        info.setIsALaCarte(aLaCarte);
        info.setPermissionLevel(level);
        // The row goes into the database named by the signed-in user, the same manager the access
        // checks below are expected to read.
        OrmUserLibraryDatabaseManager.getInstance(app, ObClientMeService.getInstance().getUser().getDatabaseName())
                .getHelper().getUserLibraryInfoDao().createOrUpdate(info);
    }

    @Test
    public void contentIsReadableUpToTheUsersLevelAndDisneyOnlyWithDisneyAccess() throws Exception {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        // At level 2 with the flag off, levels 0 and 2 pass, 3 is refused, and content with the
        // flag set is refused even at level 0.
        assertTrue(LibraryUtils.canAccessContent(context, 0, false, false));
        assertTrue(LibraryUtils.canAccessContent(context, 2, false, false));
        assertFalse(LibraryUtils.canAccessContent(context, 3, false, false));
        assertFalse(LibraryUtils.canAccessContent(context, 0, true, false));

        grant(2, true);
        // Once the flag is granted, level 5 with the flag passes, although 5 exceeds the user's
        // level 2.
        assertTrue(LibraryUtils.canAccessContent(context, 5, true, false));

        // Offline with no known last-online time nothing is readable, not even free content.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device is offline, and since no last-online time was
        // recorded, even level 0 content is refused.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(LibraryUtils.canAccessContent(context, 0, false, false));
    }

    @Test
    public void libraryItemsNeedAnEntryAndAPurchaseOrTheLevel() throws Exception {
        LibraryUtils utils = LibraryUtils.getInstance();
        int book = ContentType.BOOK.getIntValue();
        // BK-BOUGHT is above the user's level but bought à la carte; the other two differ only in
        // level, 1 and 3, on either side of level 2.
        addToLibrary("BK-BOUGHT", true, 3);
        addToLibrary("BK-PLAN-LOW", false, 1);
        addToLibrary("BK-PLAN-HIGH", false, 3);

        // A code with no library row is refused whatever its level.
        assertFalse("not in the library", utils.checkIssueAccess(app, book, "BK-ELSEWHERE"));
        assertTrue("bought à la carte, whatever its level", utils.checkIssueAccess(app, book, "BK-BOUGHT"));
        assertTrue("within the user's level", utils.checkIssueAccess(app, book, "BK-PLAN-LOW"));
        assertFalse("above the user's level", utils.checkIssueAccess(app, book, "BK-PLAN-HIGH"));

        // The same purchased item passes with action type 1 on the next line, so this refusal
        // comes from the type alone.
        assertFalse("action type 0 is always refused", utils.checkItemAccess(app, book, "BK-BOUGHT", 0));
        assertTrue(utils.checkItemAccess(app, book, "BK-BOUGHT", 1));
    }
}
