package melnevex.libv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Calls;
import backend.StandIn;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;

/**
 * The category pages as the program reaches them: the bottom bar's Category
 * tab of a premium reader (the plans and level come from the backend stand-in's answer), a
 * category's titles, and a book detail page's category link. Titles are those of
 * stubs/backend/catalogue.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h800dp")
public class CategoryJobsTest {

    /**
     * A guest signs in (Library tab, sign-in dialog) as a reader the stand-in answers as holding
     * two buffet plans: the bottom bar gets the Category tab (slot 1, no Freemium), which lists the
     * shop's categories; a category opens its titles.
     */
    @Test
    public void premiumReaderWithTwoBuffetsOpensACategorysTitles() throws Exception {
        signInFromLibrary(readerHolding("prem", "full"));
        assertFalse(barTexts().contains("Freemium"));
        tapTab("Category");
        Program.waitForTexts("Programming", "Photography");
        Program.settle(2);
        View row = Program.find("Programming");
        while (!(row.getParent() instanceof android.widget.AdapterView || row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        Program.tap(row);
        waitUntil(() -> topWindowTexts().contains("Python from Zero"));
    }

    /**
     * The premium reader of two buffet plans, signed in once, starts the program again with the
     * saved sign-in: the start settles on the premium bar (Category in slot 1, Store selected).
     */
    @Test
    public void premiumReadersSavedSignInStartsOnStore() throws Exception {
        signInFromLibrary(readerHolding("prem", "full"));
        Program.start();
        CustomButtonNavigationBar bar = (CustomButtonNavigationBar) Program.view(R.id.bottom_navigation_bar);
        waitUntil(() -> barTexts().contains("Category") && bar.getCurrentSelectedPosition() == 2);
        assertFalse(barTexts().contains("Freemium"));
    }

    /** Starts the program as a guest and signs in from the Library tab's sign-in dialog; waits for the premium bar. */
    private static void signInFromLibrary(String email) throws Exception {
        Program.start();
        tapTab("Library");
        Program.settle(1);
        SignInDialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            signIn = dialog instanceof SignInDialog && dialog.isShowing() ? (SignInDialog) dialog : signIn;
        }
        assertNotNull("the Library tab asks a guest to sign in", signIn);
        Program.signIn(signIn, email);
        waitUntil(() -> barTexts().contains("Category"));
    }

    /**
     * The tab choice rule: a premium reader with one buffet plan (as the stand-in answers it) keeps
     * Freemium in slot 1 and gets no Category tab.
     */
    @Test
    public void premiumReaderWithOneBuffetKeepsFreemium() throws Exception {
        String email = readerHolding("prem");
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        AuthSession session = login.getData();
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        SubscriptionPlansResponse plans = Calls.complete(l -> ApiClient.getInstance().getUserApi().fetchTrial(session, l));
        ObClientMeService.getInstance().getUserInfo().setPlans(plans.getData().getPlans());
        BottomBarManager bar = new BottomBarManager(RuntimeEnvironment.getApplication(),
                new CustomButtonNavigationBar(RuntimeEnvironment.getApplication()));
        bar.setUp(null);
        assertTrue(bar.isPremium());
        assertEquals(BottomBarManager.NavTab.NAV_TAB_FREEMIUM, bar.getTab(1).getNavTab());
        assertEquals(-1, bar.indexOf(BottomBarManager.NavTab.NAV_TAB_CATEGORY));
    }

    /**
     * A book's detail page opened from the store (Books, then a cover) shows its category;
     * the category link opens the list of that category's titles.
     */
    @Test
    public void detailPagesCategoryLinkOpensItsTitles() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Books\nRead anywhere");
        Program.click("Books\nRead anywhere");
        Program.closeNotices(); // the page at rest: its banner takes its height once its image has come
        Program.reveal("Glass Harbour");
        Program.settle(1);
        Program.click("Glass Harbour");
        Program.reveal("Thrillers");
        int windows = windows().size();
        Program.click("Thrillers");
        waitUntil(() -> windows().size() > windows
                && topWindowTexts().containsAll(List.of("Night Train to Chiang Mai", "Glass Harbour")));
    }

    /** Later tests of this process start as a guest. */
    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    /** Registers a reader whom the stand-in answers as holding these catalogue plans; answers the e-mail. */
    private static String readerHolding(String... plans) throws Exception {
        String email = Program.register("premium");
        StandIn.grantPlans(email, plans);
        return email;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Program.settle(1);
        }
        assertTrue("not reached; shown: " + Program.texts() + "; on top: " + topWindowTexts(), condition.getAsBoolean());
    }

    /** The labels of the bottom bar's tabs. */
    private static List<String> barTexts() {
        List<String> texts = new ArrayList<>();
        Program.collect(Program.view(R.id.bottom_navigation_bar), texts);
        return texts;
    }

    /** Taps the bottom bar's tab with this label. */
    private static void tapTab(String label) throws InterruptedException {
        View tab = withText(Program.view(R.id.bottom_navigation_bar), label);
        assertTrue("no tab " + label + " in " + barTexts(), tab != null);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        Program.tap(tab);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's windows (the screen and the dialogs over it), the topmost last. */
    private static List<View> windows() {
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    /** The texts of the topmost window (the dialog over the screen). */
    private static List<String> topWindowTexts() {
        List<View> roots = windows();
        List<String> texts = new ArrayList<>();
        Program.collect(roots.get(roots.size() - 1), texts);
        return texts;
    }
}
