package melnevex.libv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

import backend.StandIn;
import backend.StandInApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.libv3.R;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.utilities.ContentNavigator;

/**
 * Buying from a detail page as a signed-in reader: the program starts, the
 * reader signs in where the Library tab asks a guest to, opens a book's detail page from its link
 * and buys through what the backend stand-in (stubs/backend) offers; nothing is ever paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h800dp")
public class PurchaseJobsTest {

    /**
     * The detail page of a book not owned offers Buy, not Read, and lists the author's other
     * title; Buy shows the stand-in's options (the web price with its price, Google Play); Google Play
     * goes to the store after the stand-in's check, and the store's billing (the unpaid stand-in)
     * closes the buy screen without a purchase; the purchase log's steps are uploaded.
     */
    @Test
    public void signedInBuyShowsOptionsAndGooglePlayAnswersUnpaid() throws Exception {
        detailSignedIn(register(), "No books yet", "BK1002",
                "Night Train to Chiang Mai", "Somchai Phan", "By the same author", "Glass Harbour", "Wishlist");
        assertFalse("a book not owned offers no Read", shown(R.id.dP));
        Program.reveal(Program.view(R.id.dQ));
        Program.tap(R.id.dQ);
        Program.waitForTexts("Single issue", "Buy Night Train to Chiang Mai", "Buy on Google Play");
        List<String> options = topTexts();
        assertEquals("159.00 THB", options.get(options.indexOf("Buy Night Train to Chiang Mai") + 1));

        // the device's Play store binds, and answers as one without billing (IInAppBillingService stand-in)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new Binder());
        Program.click("Buy on Google Play");
        Intent store = Program.nextStarted();
        assertNotNull("the stand-in lets the reader buy it on Google Play", store);
        assertEquals(BuyActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("melnevex.book.bk1002", store.getStringExtra(BuyActivity.SKU_KEY));
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, store).setup().get();
        Program.settle(1);
        assertTrue("without billing the buy screen closes", buy.isFinishing());
        assertNull("no purchase is started", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse("nothing is bought", shown(R.id.dP));
        // The purchase's steps logged on the way are uploaded to the stand-in and marked synced
        for (long end = System.currentTimeMillis() + 20_000; !OrmUserPurchaseLogDbManager.INSTANCE.getAllUnSyncLogInfo().isEmpty() && System.currentTimeMillis() < end; ) {
            Program.settle(1);
        }
        assertTrue(OrmUserPurchaseLogDbManager.INSTANCE.getAllUnSyncLogInfo().isEmpty());
    }

    /**
     * The web price goes to the cart (after the stand-in's can-purchase check), a discount
     * code lowers the cart's total; paying the cart through its channel (PaysBuy credit card) reaches
     * the stand-in, which takes no payment and says so; no payment page opens.
     */
    @Test
    public void localChannelPaysNothing() throws Exception {
        cartWithTheWebPrice();
        // The stand-in's code READ10 takes 10% off; the cart shows (and pays) the discounted total
        ((TextView) ((android.view.ViewGroup) Program.find("Apply").getParent()).getChildAt(0)).setText("READ10");
        Program.click("Apply");
        Program.waitForTexts("143.1");
        ShadowToast.reset();
        Program.tap(R.id.payButton);
        assertEquals("Payment is not available on the stand-in backend: nothing was charged",
                Program.toastShown());
        assertNull("no payment page opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A reader applies a code the stand-in does not know in the cart and closes the cart before its
     * answer comes: the refusal that comes after crashes nothing (no exception reaches the main
     * thread's handler, which would end the app).
     */
    @Test
    public void cartClosedBeforeADiscountAnswerGoesOn() throws Exception {
        cartWithTheWebPrice();
        ((TextView) ((android.view.ViewGroup) Program.find("Apply").getParent()).getChildAt(0)).setText("NOSUCHCODE");
        // the network thread is held until the cart has closed, so the answer comes after it
        List<Throwable> crashes = Program.crashesWhileHeldAnswersCome(() -> {
            Program.click("Apply");
            Program.back();
            Program.settle(1);
        });
        assertTrue("no crash: " + crashes, crashes.isEmpty());
    }

    /** A signed-in reader puts the book's web price in the cart and opens the cart. */
    private static void cartWithTheWebPrice() throws Exception {
        detailSignedIn(register(), "No books yet", "BK1002", "Night Train to Chiang Mai", "Somchai Phan");
        Program.reveal(Program.view(R.id.dQ));
        Program.tap(R.id.dQ);
        Program.waitForTexts("Buy Night Train to Chiang Mai");
        Program.click("Buy Night Train to Chiang Mai");
        Program.waitForTexts("\"Buy Night Train to Chiang Mai\"Added to cart", "View cart");
        Program.click("View cart");
        Program.waitForTexts("Buy Night Train to Chiang Mai  159.0", "159.0");
    }

    /**
     * A book the reader owns (bought, in their library at the stand-in) offers Read on its
     * detail page; Read opens the book (its download asks first on mobile data).
     */
    @Test
    public void ownedBookOffersRead() throws Exception {
        String email = register();
        StandIn.grantItems(email, "BK1003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detailSignedIn(email, "Small Shop, Big Numbers", "BK1003", "Pim Wattana", "Bookkeeping for people who run a shop.");
        assertTrue("an owned book offers Read", shown(R.id.dP));
        Program.reveal(Program.view(R.id.dP));
        Program.tap(R.id.dP);
        Program.waitForTexts("You are on mobile data. Download anyway?");
    }

    /**
     * A course's cover menu on the Store's Videos tab, for a signed-in reader: "Add to
     * wishlist" puts the course on the reader's wish list at the stand-in, and Share, Message hands
     * the course's store link on to the app the reader picks.
     */
    @Test
    public void coverMenuWishesAndShares() throws Exception {
        wishesThenMenuAgain("Videos\nWatch anywhere", "Python from Zero", R.id.store_book_more_action, "CS7001");
        Program.click("Share");
        Program.click("Message");
        Intent chooser = Program.nextStarted();
        assertNotNull("Share hands something on", chooser);
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("CS7001"));
    }

    /**
     * An à la carte store cover's menu (its "More"): Add to wishlist puts the book on the reader's wish list at
     * the stand-in; Read sample (a magazine's Preview) opens the book's sample.
     */
    @Test
    public void storeCoverMenuWishesAndPreviews() throws Exception {
        wishesThenMenuAgain("Books\nRead anywhere", "Night Train to Chiang Mai", R.id.img_thumbnail, "BK1002");
        Program.click("Read sample");
        Intent preview = Program.nextStarted();
        assertEquals(melnevex.lib.ui.ObViewerMainView.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("json_issue"), preview.getStringExtra("json_issue").contains("\"code\":\"BK1002\""));
    }

    /** A store Magazines cover's menu ("More"): Preview opens the issue's preview, its detail under the magazine's name. */
    @Test
    public void magazineCoverMenuPreviewShowsTheIssue() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Magazines\nLatest issues");
        Program.reveal("June 2024");
        coverMenu("June 2024", R.id.img_thumbnail);
        Program.click("Preview");
        Program.waitForTexts("Urban Media");
        List<String> preview = topTexts();
        assertEquals("the title", "City Living", preview.get(0));
        assertTrue(preview.toString(), preview.containsAll(List.of("June 2024", "79.00 THB")));
    }

    /** A guest's Read sample on a Books cover, when the service can't be reached: the loading window closes and says so. */
    @Test
    public void storeCoverReadSampleUnreachedSaysSo() throws Exception {
        Program.start();
        Program.click("Store");
        Program.click("Books\nRead anywhere");
        Program.reveal("Night Train to Chiang Mai");
        coverMenu("Night Train to Chiang Mai", R.id.img_thumbnail);
        unreached("Read sample");
    }

    /** A Magazines cover's Preview, when the service can't be reached: the loading window closes and says so. */
    @Test
    public void magazineCoverMenuPreviewUnreachedSaysSo() throws Exception {
        Program.start();
        Program.click("Store");
        Program.reveal("June 2024");
        coverMenu("June 2024", R.id.img_thumbnail);
        unreached("Preview");
    }

    /**
     * With the stand-in stopped (the service can't be reached), taps the open menu's item: its loading window closes
     * and the failure is told. The stand-in then runs again on its port, for the tests after.
     */
    private static void unreached(String item) throws Exception {
        int port = StandIn.start(0);
        StandIn.stop();
        try {
            ShadowToast.reset();
            Program.click(item);
            assertEquals("Connect to service not success.", Program.toastShown());
            assertFalse(Program.texts().contains("Loading, please wait…"));
        } finally {
            StandIn.start(port);
        }
    }

    /**
     * A new reader, signed in, opens this Store tab; the menu (this id) of the cover with this title
     * puts the item (this code) on the wish list at the stand-in, and is opened again.
     */
    private static void wishesThenMenuAgain(String tab, String title, int more, String code) throws Exception {
        String email = register();
        signIn(email, "No books yet");
        Program.click("Store");
        Program.click(tab);
        Program.reveal(title);
        Program.settle(1);
        coverMenu(title, more);
        wishes(email, code);
        coverMenu(title, more);
    }

    /** Taps the menu button (this id) of the cover with this title. */
    static void coverMenu(String title, int more) throws Exception {
        View cover = Program.find(title);
        while (cover.findViewById(more) == null) {
            cover = (View) cover.getParent();
        }
        Program.reveal(cover.findViewById(more));
        Program.tap(cover.findViewById(more));
        Program.settle(1);
    }

    /** Taps the open menu's "Add to wishlist"; the item is on the reader's wish list at the stand-in. */
    static void wishes(String email, String code) throws Exception {
        Program.click("Add to wishlist");
        wished(email, code);
    }

    /** Waits (up to 20 s) until this item is on the reader's wish list at the stand-in. */
    static void wished(String email, String code) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; !StandIn.wishes(email, code) && System.currentTimeMillis() < end; ) {
            Program.settle(1);
        }
        assertTrue(code + " is on the wish list at the stand-in", StandIn.wishes(email, code));
    }

    /** Later tests of this process start as a guest with an empty cart. */
    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
        PaymentDiscountDialog.DiscountCache.getCartItems().clear();
        PaymentDiscountDialog.DiscountCache.getGroupKeys().clear();
        PaymentDiscountDialog.DiscountCache.getPayItems().clear();
        PaymentDiscountDialog.DiscountCache.resetTotal();
    }

    /** Registers a reader at the stand-in; answers the e-mail (password "secret1"). */
    private static String register() throws Exception {
        String email = Program.register("shopper");
        return email;
    }

    /** Signs the reader in (signIn) and opens the book's detail page from its link. */
    private static void detailSignedIn(String email, String library, String code, String... texts) throws Exception {
        Activity main = signIn(email, library);
        ContentNavigator.navigate("melnevex://b/" + code, null, 0, main, ContentType.BOOK.getIntValue(), false);
        Program.waitForTexts(texts);
    }

    /**
     * Starts the program, signs the reader in where the Library tab asks a guest to (as
     * ShellJobsTest.guestSignsInWithEmail does) and waits for the library to show the given text and to load.
     */
    private static Activity signIn(String email, String library) throws Exception {
        Activity main = Program.start();
        Program.click("Library");
        Program.settle(1);
        SignInDialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                signIn = (SignInDialog) dialog;
            }
        }
        assertNotNull("the Library tab asks a guest to sign in", signIn);
        Program.signIn(signIn, email);
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
        Program.click("Library");
        Program.waitForTexts(library);
        Program.waitForLibrary();
        return main;
    }

    /** Whether a view with this id is shown on a window of the app. */
    private static boolean shown(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            View found = root.findViewById(id);
            if (found != null && found.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the topmost window (the dialog opened last). */
    private static List<String> topTexts() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<String> texts = new ArrayList<>();
        collect(roots.get(roots.size() - 1), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
