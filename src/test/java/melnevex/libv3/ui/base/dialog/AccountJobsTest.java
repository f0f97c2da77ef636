package melnevex.libv3.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static melnevex.libv3.ui.Program.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Calls;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.new_service.AccountClientAPI;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.account.SignoutCore;
import melnevex.libv3.R;
import melnevex.libv3.service.account.AccountLoader;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.MenuEntry;
import melnevex.libv3.ui.base.Splashscreen;

/**
 * The account jobs (profile, change password, profile settings, forgot password, special code)
 * through the program as it starts (Splashscreen, then FragmentTabs), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = backend.StandInApplication.class)
public class AccountJobsTest {

    /** A signed-in reader opens the profile from the drawer header and changes the password. */
    @Test
    public void readerChangesPasswordFromProfile() throws Exception {
        String email = signedInReader("secret1");
        View form = passwordChangeFilledIn();
        Program.tap(form.findViewById(R.id.password_submit_button));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Successfully change password.", ShadowToast.getTextOfLatestToast());
        Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret9", "device-8", Collections.emptyList(), l));
    }

    /**
     * A reader whose session has ended at the account service (signed out elsewhere) submits a change of
     * password: the loading window goes and the service's message shows.
     */
    @Test
    public void changePasswordOnAnEndedSessionSaysSo() throws Exception {
        signedInReader("secret1");
        View form = passwordChangeFilledIn();
        String refreshToken = ObClientMeService.getInstance().getUserManager().getCurrentUser().getAuthSession().getRefreshToken();
        Calls.<SignoutCore>complete(l -> new AccountClientAPI(RuntimeEnvironment.getApplication()).requestSignout(refreshToken, l));
        ShadowToast.reset();
        Program.tap(form.findViewById(R.id.password_submit_button));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Token expired or missing", ShadowToast.getTextOfLatestToast());
        assertFalse("the loading window is gone", windowText("Processing…"));
    }

    /**
     * A reader submits a change of password, then closes its loading window, the form and the profile before the
     * service answers: the answer that comes after shows nothing and crashes nothing (no exception reaches the main
     * thread's handler).
     */
    @Test
    public void changePasswordAnsweredAfterTheProfileHasClosedGoesOn() throws Exception {
        signedInReader("secret1");
        View form = passwordChangeFilledIn();
        ShadowToast.reset();
        List<Throwable> crashes = Program.crashesWhileHeldAnswersCome(() -> {
            Program.tap(form.findViewById(R.id.password_submit_button));
            Program.tap(ShadowDialog.getLatestDialog().findViewById(R.id.closeButton));
            Program.tap(form.findViewById(R.id.password_close_button));
            Program.tap(R.id.closeButton); // the profile's
        });
        assertTrue("no crash: " + crashes, crashes.isEmpty());
        assertNull("nothing shows", ShadowToast.getTextOfLatestToast());
    }

    /** The profile's gear opens the profile settings, whose details are saved at the account service. */
    @Test
    public void readerEditsProfileDetails() throws Exception {
        signedInReader("secret1");
        UserProfileDialog profile = openProfile(open());
        Program.waitForTexts("0 Points");
        Program.tap(profile.getView().findViewById(R.id.settingsButton));
        idle(1);
        View form = profile.getChildFragmentManager().findFragmentByTag("USER_PROFILE_SETTING_FRAGMENT_TAG").getView();
        find(form, "First name").setText("Edna");
        find(form, "Last name").setText("Edwards");
        find(form, "Mobile number").setText("0123456789");
        Program.tap(find(form, "Save"));
        idleUntil(() -> profile.getChildFragmentManager().getBackStackEntryCount() == 0);
        AuthSession session = ObClientMeService.getInstance().getSession().getAuthSession();
        ResourceListResponse saved = Calls.<ResourceListResponse>complete(l -> ApiClient.getInstance().getUserApi().getProfile(session, l));
        assertEquals("Edna", saved.getData().getFirstName());
        assertEquals("0123456789", saved.getData().getMobilePhoneNumber());
    }

    /** A guest asks for a password reset from the sign-in dialog's forgot-password link. */
    @Test
    public void guestAsksForPasswordReset() throws Exception {
        String email = "forgetful" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Fay", "Forget", "ME_102", "machine-9", "F", "1990-01-01", l));
        start();
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        SignInDialog signIn = shown(SignInDialog.class);
        Program.tap(signIn.findViewById(R.id.accountSignInText));
        idle(1);
        Program.tap(signIn.findViewById(R.id.forgotPasswordText));
        idle(0);
        ForgotPasswordDialog forgot = shown(ForgotPasswordDialog.class);
        ((EditText) forgot.findViewById(R.id.EMAIL_FIELD)).setText(email);
        ShadowToast.reset();
        Program.tap(forgot.findViewById(R.id.SUBMIT_BUTTON));
        idleUntil(() -> !forgot.isShowing());
        assertEquals("Please check your Email.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A reader redeems a special code from the drawer; the stand-in decides and says what it gave. An unknown code is
     * refused first, and after its OK the loading window is gone from the code dialog.
     */
    @Test
    public void readerRedeemsSpecialCode() throws Exception {
        signedInReader("secret1");
        FragmentTabs tabs = open();
        tapDrawer(tabs, 99030);
        SpecialCodeDialog code = shown(SpecialCodeDialog.class);
        ((EditText) code.findViewById(R.id.nameInput)).setText("NOSUCHCODE");
        Program.tap(code.findViewById(R.id.submitButton));
        idleUntil(() -> windowText("This code is not valid"));
        Program.click("OK");
        assertFalse("the loading window is gone", windowText("Loading…"));
        ((EditText) code.findViewById(R.id.nameInput)).setText("WELCOME2024");
        Program.tap(code.findViewById(R.id.submitButton));
        idleUntil(() -> windowText("Small Shop, Big Numbers is in your library."));
    }

    /**
     * A signed-in start refreshes the session (AccountLoader.saveAccount); the refreshed session keeps
     * the sign-in's tracking link, which sign-out sends to.
     */
    @Test
    public void sessionRefreshAtStartKeepsTrackingLink() throws Exception {
        signedInReader("secret1");
        AuthSession signedIn = ObClientMeService.getInstance().getSession().getAuthSession();
        assertNotNull("the sign-in gives a tracking link", signedIn.getRedirectUri());
        AccountLoader.state = AccountLoader.LoginState.Idle;
        open();
        idleUntil(() -> AccountLoader.state == AccountLoader.LoginState.Authorize);
        AuthSession refreshed = ObClientMeService.getInstance().getSession().getAuthSession();
        assertTrue("the start refreshed the session", refreshed != signedIn);
        assertEquals(signedIn.getRedirectUri(), refreshed.getRedirectUri());
    }

    /** A reader who signs in from the sign-in dialog stays signed in: the session is refreshed every 15 minutes. */
    @Test
    public void sessionIsRefreshedEveryFifteenMinutes() throws Exception {
        String email = "refresh" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Rae", "Refresh", "ME_102", "machine-9", "F", "1990-01-01", l));
        start();
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        SignInDialog signIn = shown(SignInDialog.class);
        Program.tap(signIn.findViewById(R.id.accountSignInText));
        idle(1);
        ((EditText) signIn.findViewById(R.id.emailInput)).setText(email);
        ((EditText) signIn.findViewById(R.id.passwordInput)).setText("secret1");
        Program.tap(signIn.findViewById(R.id.signInButton));
        idleUntil(() -> AccountLoader.state == AccountLoader.LoginState.Authorize);
        for (int i = 0; i < 2; i++) {
            String token = ObClientMeService.getInstance().getSession().getAuthSession().getAccessToken();
            idle(14 * 60);
            assertEquals(token, ObClientMeService.getInstance().getSession().getAuthSession().getAccessToken());
            idle(60);
            idleUntil(() -> !token.equals(ObClientMeService.getInstance().getSession().getAuthSession().getAccessToken()));
        }
    }

    /** The saved session (restored at the next start) keeps the expiry date renewExpiry reads. */
    @Test
    public void savedSessionKeepsExpiryDate() throws Exception {
        signedInReader("secret1");
        UserInfo restored = melnevex.lib.v3.prefs.AppPreferences.getOBProfile(RuntimeEnvironment.getApplication());
        assertEquals(ObClientMeService.getInstance().getSession().getAuthSession().getAccessTokenExpiresDate(),
                restored.getAuthSession().getAccessTokenExpiresDate());
    }

    /** Later tests of this process start as a guest. */
    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().saveSession(new UserInfo("Guest", false), new AuthSession(), false, false);
    }

    /** Registers a reader at the stand-in, signs it in and makes it the app's (saved) user; answers the e-mail. */
    private static String signedInReader(String password) throws Exception {
        String email = "account" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, password, "Ann", "Account", "ME_102", "machine-8", "F", "1990-01-01", l));
        AuthSession session = Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, password, "device-8", Collections.emptyList(), l)).getData();
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        return email;
    }

    /** The profile's change of password, opened from the drawer, filled in from secret1 to secret9. */
    private static View passwordChangeFilledIn() throws InterruptedException {
        UserProfileDialog profile = openProfile(open());
        Program.tap(profile.getView().findViewById(R.id.profileLayout));
        idle(1);
        View form = profile.getChildFragmentManager().getFragments().get(0).getView();
        ((EditText) form.findViewById(R.id.current_password_edit_text)).setText("secret1");
        ((EditText) form.findViewById(R.id.new_password_edit_text)).setText("secret9");
        ((EditText) form.findViewById(R.id.confirm_password_edit_text)).setText("secret9");
        return form;
    }

    private static FragmentTabs start() {
        ObClientMeService.getInstance().saveSession(new UserInfo("Guest", false), new AuthSession(), false, false);
        return open();
    }

    /** The drawer's profile header (the drawer opened by its edge swipe) opens the profile of a signed-in reader. */
    private static UserProfileDialog openProfile(FragmentTabs tabs) throws InterruptedException {
        Program.swipeFromLeftEdge(tabs);
        Program.tap(tabs.findViewById(R.id.profile_header_layout));
        idle(1);
        UserProfileDialog profile = (UserProfileDialog) tabs.getSupportFragmentManager()
                .findFragmentByTag(UserProfileDialog.DIALOG_FRAGMENT_TAG);
        assertNotNull("the drawer's profile header opens the profile", profile);
        return profile;
    }

    /** Opens the drawer by its edge swipe and taps the row of this menu id. */
    private static void tapDrawer(FragmentTabs tabs, int id) throws InterruptedException {
        Program.swipeFromLeftEdge(tabs);
        ListView drawer = tabs.findViewById(R.id.drawer_list);
        for (int swipes = 0; swipes < 10; swipes++) {
            for (int i = 0; i < drawer.getChildCount(); i++) {
                View row = drawer.getChildAt(i);
                Object item = drawer.getItemAtPosition(drawer.getPositionForView(row));
                if (item instanceof MenuEntry && ((MenuEntry) item).getId() == id && row.getBottom() <= drawer.getHeight()) {
                    Program.tap(row);
                    idle(1);
                    return;
                }
            }
            Program.swipe(drawer, 0, -drawer.getHeight() / 3f); // scrolls the drawer's list on
        }
        throw new AssertionError("the drawer shows " + id);
    }

    /** The field or button of a form with this hint or text. */
    private static TextView find(View form, String label) {
        if (form instanceof TextView && (label.equals(String.valueOf(((TextView) form).getHint()))
                || label.equals(((TextView) form).getText().toString()))) {
            return (TextView) form;
        }
        if (form instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) form).getChildCount(); i++) {
                TextView found = find(((ViewGroup) form).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        T shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                shown = type.cast(dialog);
            }
        }
        assertNotNull(type.getSimpleName() + " is shown", shown);
        return shown;
    }

    /** Whether a showing dialog holds this text. */
    private static boolean windowText(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && has(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper until the condition holds (at most 20 s): the stand-in answers on other threads. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer within 20 s", condition.getAsBoolean());
    }
}
