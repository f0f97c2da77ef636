package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.libv3.R;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.base.dialog.RegisterDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.sort.SortMenuDialog;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import backend.Calls;
import melnevex.lib.ookbeeme.service.RegisterCore;

/**
 * The shell's jobs through the program as it starts: Splashscreen opens
 * FragmentTabs (a guest, against the backend stand-in), then one job each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = backend.StandInApplication.class)
public class ShellJobsTest {

    /**
     * The splash opens the shell, whose bottom bar offers the guest's five tabs (Free badged
     * new); the first start of the process prompts a guest to sign in.
     */
    @Test
    public void splashOpensShellWithGuestTabs() {
        FragmentTabs tabs = start(null, true);
        assertSignInShown();
        List<String> titles = new ArrayList<>();
        texts(tabs.getPager(), titles);
        assertEquals("[N, Free, Freemium, Store, Top charts, Library]", titles.toString());
    }

    /** The Top charts tab shows the top chart page. */
    @Test
    public void topChartTabShowsTopChart() throws Exception {
        FragmentTabs tabs = start(null, false);
        Program.click("Top charts");
        idle(1);
        assertTrue(shown(tabs) instanceof TopChartFragment);
    }

    /** The toolbar's Sort button opens the sort menu. */
    @Test
    public void toolbarSortOpensSortMenu() throws Exception {
        FragmentTabs tabs = start(null, false);
        Program.tap(tabs.findViewById(R.id.nP));
        idle(1);
        boolean shown = false;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof SortMenuDialog && ((SortMenuDialog) f).getDialog().isShowing();
        }
        assertTrue("the sort menu is shown", shown);
    }

    /** A guest tapping Library is told to sign in and gets the sign-in dialog. */
    @Test
    public void libraryTabAsksGuestToSignIn() throws Exception {
        start(null, false);
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        assertEquals("Please Login first.", ShadowToast.getTextOfLatestToast());
        assertSignInShown();
    }

    /** The first back press only warns; a second one within 2 s leaves the app. */
    @Test
    public void backTwiceExits() {
        FragmentTabs tabs = start(null, false);
        tabs.onBackPressed();
        idle(0);
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    /** A link that needs an account (<scheme>://u/r/...) asks a guest to sign in first. */
    @Test
    public void signedLinkAsksGuestToSignIn() {
        start(Uri.parse("melnevex://u/r/b/BOOK1"), false);
        assertSignInShown();
    }

    /** A guest's Wishlist on a book's detail page (its link) asks the guest to sign in, as a cover's menu does. */
    @Test
    public void guestWishlistOnDetailAsksToSignIn() throws Exception {
        start(Uri.parse("melnevex://b/BK1005"), false);
        Program.waitForTexts("Glass Harbour");
        Program.reveal(Program.view(R.id.dR));
        Program.tap(R.id.dR);
        Program.settle(1);
        assertSignInShown();
    }

    /** The drawer's shopping cart (99013) with an empty cart says so. */
    @Test
    public void drawerCartReportsEmptyCart() throws Exception {
        FragmentTabs tabs = start(null, false);
        Program.swipeFromLeftEdge(tabs);
        ListView drawer = tabs.findViewById(R.id.drawer_list);
        View cart = null;
        for (int swipes = 0; cart == null && swipes < 10; swipes++) {
            for (int i = 0; i < drawer.getChildCount(); i++) {
                View row = drawer.getChildAt(i);
                Object item = drawer.getItemAtPosition(drawer.getPositionForView(row));
                if (item instanceof MenuEntry && ((MenuEntry) item).getId() == 99013 && row.getBottom() <= drawer.getHeight()) {
                    cart = row;
                }
            }
            if (cart == null) {
                Program.swipe(drawer, 0, -drawer.getHeight() / 3f); // scrolls the drawer's list on
            }
        }
        assertNotNull("the drawer shows the cart", cart);
        Program.tap(cart);
        idle(1);
        assertEquals("Your Shopping Cart is empty.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A reader signed in through the stand-in starts the app, signs out from the drawer (profile
     * header, then the profile's sign-out) and is a guest again (this host has no push token, so no
     * push unregistration is sent): the Library tab asks to sign in.
     */
    @Test
    public void drawerSignOutMakesReaderAGuest() throws Exception {
        String email = "leaver" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Lee", "Leaver", "ME_102", "machine-5", "F", "1990-01-01", l));
        AuthSession session = (Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-5", Collections.emptyList(), l))).getData();
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);

        FragmentTabs tabs = open(null, false);
        assertTrue("a signed-in start keeps the reader signed in", ObClientMeService.getInstance().getSession().isLoggedIn());
        Program.swipeFromLeftEdge(tabs);
        Program.tap(tabs.findViewById(R.id.profile_header_layout));
        idle(1);
        UserProfileDialog profile = (UserProfileDialog) tabs.getSupportFragmentManager()
                .findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
        assertNotNull("the drawer's profile header opens the profile", profile);
        Program.tap(profile.getView().findViewById(R.id.actionLayout));
        idleUntil(() -> !ObClientMeService.getInstance().getSession().isLoggedIn());
        idle(1);
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        assertEquals("Please Login first.", ShadowToast.getTextOfLatestToast());
        assertSignInShown();
    }

    /**
     * A guest told by the Library tab to sign in types a registered reader's e-mail and password
     * into the sign-in dialog and is signed in: the dialog closes, the sign-in's corporate update reaches the stand-in
     * with no error shown, and the Library tab opens.
     */
    @Test
    public void guestSignsInWithEmail() throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Ann", "Reader", "ME_102", "machine-6", "F", "1990-01-01", l));
        FragmentTabs tabs = start(null, false);
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        SignInDialog signIn = signInShown();
        signInWith(signIn, email);
        Program.signedIn(signIn);
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals(email, ObClientMeService.getInstance().getUser().getUserName());
        // the sign-in sends its corporate update to the stand-in, with no error shown
        assertFalse(ShadowToast.showedToast("Unknown Error"));
        idleUntil(() -> backend.StandIn.corporateUpdates(email) > 0);
        // the sign-in reads the dynamic store once per library version: the saved session keeps the version read
        idleUntil(() -> AppPreferences.getOBProfile(tabs).getShelf().getVersion() == MelnevexConfig.getInstance().getLibraryVersion());

        ShadowToast.reset();
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        assertNull("the Library tab opens for the reader", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A reader whose account is used on the most devices the stand-in allows (5) signs in here:
     * the refusal offers the device list (after "Allow"); removing one there lets the sign-in go on.
     */
    @Test
    public void deviceLimitOpensDeviceList() throws Exception {
        String email = "many" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Max", "Many", "ME_102", "machine-1", "F", "1990-01-01", l));
        for (int i = 2; i <= 5; i++) {
            String device = "machine-" + i;
            Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                    .signInWithOptions(email, "secret1", device, "ME_102", true, Collections.emptyList(), l));
        }
        FragmentTabs tabs = start(null, false);
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        SignInDialog signIn = signInShown();
        signInWith(signIn, email);
        idleUntil(() -> Program.texts().contains("Allow"));
        Program.click("Allow");
        idleUntil(() -> Program.texts().contains("machine-2"));
        Program.tap(((View) Program.find("machine-2").getParent()).findViewById(R.id.device_remove_button));
        idle(0);
        Program.click("Remove");
        Object list = tabs.getSupportFragmentManager().findFragmentByTag("device_manage_from_signin");
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(list, "devicesChanged"));
        Program.tap(R.id.device_list_close_button);
        idleUntil(() -> ObClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals(email, ObClientMeService.getInstance().getUser().getUserName());
    }

    /**
     * A guest registers through the register dialog (sign-in dialog, "register"), choosing no
     * gender: the account is created (its password signs in at the stand-in) and the new reader is signed in.
     */
    @Test
    public void guestRegistersAndIsSignedIn() throws Exception {
        String email = "newreader" + System.nanoTime() + "@example.com";
        start(null, false);
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        Program.tap(signInShown().findViewById(R.id.registerText));
        idle(0);
        RegisterDialog register = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RegisterDialog && dialog.isShowing()) {
                register = (RegisterDialog) dialog;
            }
        }
        assertNotNull("the sign-in dialog opens the register dialog", register);
        ((TextView) register.findViewById(R.id.emailField)).setText(email);
        ((TextView) register.findViewById(R.id.passwordField)).setText("secret2");
        ((TextView) register.findViewById(R.id.confirmPasswordField)).setText("secret2");
        ((TextView) register.findViewById(R.id.firstNameField)).setText("Nia");
        ((TextView) register.findViewById(R.id.lastNameField)).setText("Newman");
        Program.swipe(register.findViewById(R.id.confirmPasswordField), 0, -400); // scrolls the form to its end
        Program.tap(register.findViewById(R.id.termsCheckBox));
        Program.tap(register.findViewById(R.id.registerButton));
        RegisterDialog shown = register;
        idleUntil(() -> !shown.isShowing());
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals(email, ObClientMeService.getInstance().getUser().getUserName());
        Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret2", "device-7", Collections.emptyList(), l));
    }

    /** A payment page's result (WEB_TH, pending) comes back to the shell, which says the payment is pending. */
    @Test
    public void paymentPageResultReachesShell() {
        FragmentTabs tabs = start(null, false);
        shadowOf(tabs).callOnActivityResult(101, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data_result", "Melnevex Paymant Result: Payment Pending").putExtra("inv", "INV-1"));
        idle(0);
        assertTrue(Program.texts().contains("The payment is pending."));
    }

    /**
     * A guest's "Sign in with Facebook" runs up to the Facebook SDK's own screen; the
     * SDK's answer (here: the reader went back) reaches the dialog, which offers Facebook again.
     */
    @Test
    public void facebookSignInOpensSdkScreen() throws Exception {
        FragmentTabs tabs = start(null, false);
        Program.click("Library");
        idle(2); // the bar moves back to the tab shown 1 s after a guest's Library tap
        signInShown();
        Program.click("Sign in with Facebook");
        org.robolectric.shadows.ShadowActivity.IntentForResult sdk = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", sdk.intent.getComponent().getClassName());
        shadowOf(tabs).receiveResult(sdk.intent, android.app.Activity.RESULT_CANCELED, null);
        Program.closeNotices();
        Program.click("Sign in with Facebook");
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Rule: a tab selected while the bar is set up again (cleared, its layout posted), as the shell's
     * reselect 1 s after a guest's Library tap can come after an account load's reset, is no crash.
     */
    @Test
    public void aSelectionWhileTheBarIsSetUpAgainIsNoCrash() {
        FragmentTabs tabs = start(null, false);
        melnevex.libv3.ui.base.setting.FragmentTabListener.getInstance().getTabManager().reset();
        tabs.getPager().selectTab(2);
        idle(1);
        assertTrue(Program.texts().containsAll(java.util.Arrays.asList("Store", "Library")));
    }

    /** Later tests of this process start as a guest, also when the sign-out test stopped early. */
    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    /** firstStart: whether this is the process's first shell start (com.app.AppConstants.isBookEnabled). */
    private static FragmentTabs start(Uri link, boolean firstStart) {
        // a guest, whatever an earlier test in this process left in the session singleton
        ObClientMeService.getInstance().saveSession(new UserInfo("Guest", false), new AuthSession(), false, false);
        return open(link, firstStart);
    }

    /** Starts the program (splash, then the shell) for the reader the session singleton holds. */
    private static FragmentTabs open(Uri link, boolean firstStart) {
        com.app.AppConstants.isBookEnabled = firstStart;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (link != null) {
            launch.setAction(Intent.ACTION_VIEW).setData(link);
        }
        Robolectric.buildActivity(Splashscreen.class, launch).setup();
        idle(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash opens the shell", next);
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        idle(2);
        Program.closeNotices();
        return tabs;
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

    /** Turns the sign-in dialog to its e-mail form, types the reader's e-mail and password ("secret1") and taps "Sign in". */
    private static void signInWith(SignInDialog signIn, String email) throws InterruptedException {
        Program.tap(signIn.findViewById(R.id.accountSignInText));
        idle(1);
        ((TextView) signIn.findViewById(R.id.emailInput)).setText(email);
        ((TextView) signIn.findViewById(R.id.passwordInput)).setText("secret1");
        Program.tap(signIn.findViewById(R.id.signInButton));
    }

    private static SignInDialog signInShown() {
        SignInDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                shown = (SignInDialog) dialog;
            }
        }
        assertNotNull("the sign-in dialog is shown", shown);
        return shown;
    }

    private static void assertSignInShown() {
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog instanceof SignInDialog && dialog.isShowing();
        }
        assertTrue("the sign-in dialog is shown", shown);
    }

    private static Fragment shown(FragmentTabs tabs) {
        Fragment shown = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() != 0) {
                shown = f;
            }
        }
        return shown;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A reader's link share?text=<code>&tag=promotion_share_before_get_book shows the promotion's
     * item; "Share on Facebook" opens the SDK's own screen, whose result (the post made) redeems the
     * code at the stand-in, which puts the item in the reader's library.
     */
    @Test
    public void promotionShareRedeemsItsCode() throws Exception {
        String email = Program.register("sharer");
        AuthSession session = (Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l))).getData();
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // as the install grants it
        FragmentTabs tabs = open(Uri.parse("melnevex://share?text=123456&tag=promotion_share_before_get_book"), false);
        Program.click("Share on Facebook");
        org.robolectric.shadows.ShadowActivity.IntentForResult sdk = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", sdk.intent.getComponent().getClassName());
        assertEquals(64207, sdk.requestCode);
        android.os.Bundle post = new android.os.Bundle();
        post.putString("post_id", "100_200");
        shadowOf(tabs).receiveResult(sdk.intent, android.app.Activity.RESULT_OK,
                com.facebook.internal.NativeProtocol.createProtocolResultIntent(sdk.intent, post, null));
        Program.waitForTexts("Code redeemed");
        assertTrue(backend.StandIn.owns(email, "MG4001-2405"));
    }
}
