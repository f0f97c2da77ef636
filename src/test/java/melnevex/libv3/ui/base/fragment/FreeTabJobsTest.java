package melnevex.libv3.ui.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static melnevex.libv3.ui.Program.click;
import static melnevex.libv3.ui.Program.collect;
import static melnevex.libv3.ui.Program.settle;
import static melnevex.libv3.ui.Program.signedIn;
import static melnevex.libv3.ui.Program.waitForTexts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Calls;
import backend.StandIn;
import melnevex.lib.ookbeeme.new_service.AccountClientAPI;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.account.SignoutCore;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;
import melnevex.libv3.ui.base.audiodownload.AllMyLibraryFragment;
import melnevex.libv3.ui.base.dialog.SignInDialog;

/**
 * The bottom bar's Free tab through the program as it starts (Splashscreen opens
 * FragmentTabs, against the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = backend.StandInApplication.class, qualifiers = "w411dp-h800dp")
public class FreeTabJobsTest {

    /**
     * The Free tab shows the stand-in's free magazine back issues (its first page), free books
     * and free newspaper back issues, each page as a row of titles.
     */
    @Test
    public void freeTabShowsItsParts() throws Exception {
        start();
        click("Free");
        waitForTexts("Free back issues", "April 2024");
        Program.reveal("April 2024");
        Rect seen = new Rect(); // a back issue's title shows with a height on the screen, under its cover
        assertTrue(seen.toString(), Program.find("April 2024").getGlobalVisibleRect(seen) && seen.height() > 0);
        View cover = ((View) Program.find("April 2024").getParent()).findViewById(R.id.img_cover);
        // its cover shows at a cover's height, the most of its cell (not a strip of it)
        int cell = ((View) cover.getParent()).getHeight();
        assertTrue(cover.getHeight() + " of " + cell, cover.getGlobalVisibleRect(seen) && seen.height() > cell / 2);
        click("Books");
        waitForTexts("Free books", "The River at Dawn", "Thirty Minute Curries");
        click("Newspapers");
        waitForTexts("Free papers", "29 June 2024");
    }

    /**
     * A guest who taps a free book's Get (its detail page, from the Free tab's cover) is asked to
     * sign in; signed in, Get offers "Get it free", which puts the book into the reader's library at
     * the stand-in and in the Library tab.
     */
    @Test
    public void readerGetsAFreeBookIntoTheLibrary() throws Exception {
        String email = Program.register("free");
        FragmentTabs tabs = start();
        click("Free");
        settle(1);
        click("Books");
        waitForTexts("The River at Dawn");
        settle(1);
        click("The River at Dawn");
        waitForTexts("Mali Srisuk", "A fisherman's daughter follows the river to the city.");
        Program.reveal(Program.view(R.id.dQ));
        Program.tap(R.id.dQ);
        settle(1);
        SignInDialog signIn = shownSignIn();
        assertNotNull("a guest is asked to sign in", signIn);
        Program.signIn(signIn, email);
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());

        Program.reveal(Program.view(R.id.dQ));
        Program.tap(R.id.dQ);
        waitForTexts("Get it free");
        click("Get it free");
        waitForTexts("Purchase completed", "Purchase successful\n\"Get it free\" Added to your library");
        assertTrue("the stand-in has the book in the reader's library", StandIn.owns(email, "BK1001"));
        click("Continue shopping");
        Program.back(); // closes the detail page
        click("Library");
        settle(2);
        List<String> library = new ArrayList<>();
        assertTrue(shown(tabs) instanceof AllMyLibraryFragment);
        collect(shown(tabs).getView(), library);
        assertTrue(library.toString(), library.contains("The River at Dawn"));
        // the stand-in told the reader of the book: the drawer's messages counter, counted as it opens,
        // shows it with the welcome and the app's two messages
        Program.swipeFromLeftEdge(tabs);
        waitForTexts("4");
        assertEquals("4", ((TextView) tabs.findViewById(R.id.bottom_counter_text)).getText().toString());
    }

    /**
     * A reader signed out elsewhere (the session ended at the account service) opens the Free tab's Books
     * page: the store refuses the ended session and the page tells the fetch error.
     */
    @Test
    public void booksOnAnEndedSessionTellTheFetchError() throws Exception {
        String email = Program.register("ended");
        start();
        click("Library");
        settle(1);
        Program.signIn(shownSignIn(), email);
        String refreshToken = ObClientMeService.getInstance().getUserManager().getCurrentUser().getAuthSession().getRefreshToken();
        Calls.<SignoutCore>complete(l -> new AccountClientAPI(RuntimeEnvironment.getApplication()).requestSignout(refreshToken, l));
        click("Free");
        settle(1);
        ShadowToast.reset();
        click("Books");
        assertEquals("Fetch data error.", Program.toastShown());
    }

    /**
     * The Free tab's "N" badge: turning the Free tab's pages clears it; a start within four hours
     * of that press shows none; one more than four hours later shows it again.
     */
    @Test
    public void freeBadgeReturnsFourHoursAfterThePress() throws Exception {
        FragmentTabs tabs = start();
        click("Free");
        settle(1);
        click("Books");
        settle(1);
        long pressed = AppPreferences.getPressFreeBadgeTime(tabs);
        List<String> bar = new ArrayList<>();
        collect(start().getPager(), bar);
        assertEquals("[Free, Freemium, Store, Top charts, Library]", bar.toString());

        AppPreferences.setPressFreeBadgeTime(tabs, pressed - 4 * 3600_000L - 60_000L);
        bar.clear();
        collect(start().getPager(), bar);
        assertEquals("[N, Free, Freemium, Store, Top charts, Library]", bar.toString());
    }

    /**
     * A reader who leaves the running app on the Free tab after the press and comes back more than
     * four hours later finds the "N" on Free again (hidden while Free is selected) on turning to Store.
     */
    @Test
    public void freeBadgeReturnsWhenTheReaderComesBack() throws Exception {
        ActivityController<FragmentTabs> shell = launch();
        FragmentTabs tabs = shell.get();
        click("Free");
        click("Books");
        settle(1);
        shell.pause().stop();
        AppPreferences.setPressFreeBadgeTime(tabs, AppPreferences.getPressFreeBadgeTime(tabs) - 4 * 3600_000L - 60_000L);
        shell.restart().start().resume();
        Program.closeNotices();
        click("Store");
        settle(1);
        List<String> bar = new ArrayList<>();
        collect(tabs.getPager(), bar);
        assertEquals("[N, Free]", bar.subList(0, 2).toString());
    }

    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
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

    private static FragmentTabs start() throws InterruptedException {
        return launch().get();
    }

    private static ActivityController<FragmentTabs> launch() throws InterruptedException {
        // a guest, whatever an earlier test in this process left in the session singleton
        ObClientMeService.getInstance().saveSession(new UserInfo("Guest", false), new AuthSession(), false, false);
        com.app.AppConstants.isBookEnabled = false; // a later start of the process, as Program.start (the first asks a guest to sign in)
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Splashscreen.class, launch).setup();
        settle(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash opens the shell", next);
        ActivityController<FragmentTabs> shell = Robolectric.buildActivity(FragmentTabs.class, next).setup();
        settle(2);
        Program.closeNotices();
        return shell;
    }

    /** The sign-in dialog the program shows, or null. */
    private static SignInDialog shownSignIn() {
        SignInDialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                signIn = (SignInDialog) dialog;
            }
        }
        return signIn;
    }
}
