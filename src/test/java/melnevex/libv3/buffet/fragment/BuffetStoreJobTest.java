package melnevex.libv3.buffet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static melnevex.libv3.ui.Program.click;
import static melnevex.libv3.ui.Program.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.base.FragmentTabs;
import backend.StandIn;
import melnevex.libv3.buffet.inappbilling.InAppBillingActivity;
import melnevex.libv3.ui.base.dialog.SignInDialog;

/**
 * The buffet store and its subscription gate through the program as it starts: a reader without a plan
 * flips the toolbar switch to the buffet and opens the Store, which shows the buffet catalogue the
 * stand-in serves; "Read now" on a buffet title is refused with the upgrade offer, whose button
 * opens the package screen. Nothing is bought (the stand-in's billing answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = backend.StandInApplication.class, qualifiers = "w360dp-h800dp")
public class BuffetStoreJobTest {

    @Test
    public void readerWithoutPlanIsRefusedBuffetTitleAndOfferedPackages() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        FragmentTabs tabs = signIn(reader());
        openBuffetStore();
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("Store")
                .getChildFragmentManager().getFragments().get(0) instanceof BuffetMainTabFragment);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openItemMenu();
        idle(1);
        click("Read now");
        idle(1);
        Program.waitForTexts("Upgrade your package to read more.");
        assertNull("no reader opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click("Buy a package");
        idleUntil(() -> texts().contains("Free Package"));
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag("BuffetCorpTabFragment"));
    }

    /**
     * The buffet store's Books and Audiobooks pages each show the banners the stand-in serves for
     * that section, above the section's rows.
     */
    @Test
    public void booksAndAudiobooksPagesShowTheirBanners() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        Program.start();
        openBuffetStore();
        for (String page : new String[]{"Books", "Audiobooks"}) {
            click(page);
            idleUntil(() -> shown(AppResources.ViewIds.banner_image) != null);
            View banner = shown(AppResources.ViewIds.banner_image);
            assertTrue(banner.getHeight() > 0);
            while (!(banner instanceof android.widget.ListView)) {
                banner = (View) banner.getParent();
            }
            android.widget.ListView list = (android.widget.ListView) banner;
            idleUntil(() -> list.getCount() == 3); // the banners, the section's explore row and its titles' row
        }
    }

    /** On the buffet Books page a reader swipes the banners on to the Explore banner (melnevex://tab/1); a tap opens Explore. */
    @Test
    public void booksPagesExploreBannerOpensExplore() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        FragmentTabs tabs = (FragmentTabs) Program.start();
        openBuffetStore();
        click("Books");
        idleUntil(() -> shown(AppResources.ViewIds.banner_image) != null);
        Program.settle(1); // the pager turns to the page
        View banner = shown(AppResources.ViewIds.banner_image);
        while (!(banner instanceof android.widget.Gallery)) {
            banner = (View) banner.getParent();
        }
        android.widget.Gallery gallery = (android.widget.Gallery) banner;
        Program.reveal(gallery);
        for (int i = 0; i < 10 && !link(gallery).startsWith("melnevex://tab/"); i++) {
            Program.swipe(gallery.getSelectedView(), -gallery.getSelectedView().getWidth() * 0.6f, 0);
            Program.settle(1);
        }
        assertEquals("melnevex://tab/1", link(gallery));
        Program.tap(gallery.getSelectedView());
        Program.settle(2);
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof melnevex.libv3.ui.base.shop.ExploreFragment);
    }

    /**
     * The buffet Magazines page's explore row: a tap on a tile's name, Technology (no sub-categories), lists its
     * titles; one on Lifestyle lists its sub-category from the stand-in.
     */
    @Test
    public void exploreRowOpensItsCategories() throws Exception {
        Program.start();
        Program.tap(R.id.tab_switch);
        click("Store");
        Program.reveal("City Living", "TECHNOLOGY");
        Program.settle(2); // the list comes to rest (a row bound again moves its tiles)
        Program.tap(tile("TECHNOLOGY"));
        Program.waitForTexts("Technology");
        View browse = Program.find("Technology").getRootView();
        List<String> titles = new ArrayList<>();
        idleUntil(() -> {
            titles.clear();
            Program.collect(browse, titles);
            return titles.contains("Gadget Week");
        });
        Program.back();
        Program.tap(tile("LIFESTYLE"));
        Program.waitForTexts("Lifestyle");
        Program.reveal("Travel");
    }

    /** The name of the explore row's tile so named that shows whole on the screen (the row repeats its tiles). */
    private static View tile(String name) {
        View row = Program.find(name);
        while (!(row instanceof org.lucasr.twowayview.TwoWayView)) {
            row = (View) row.getParent();
        }
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View tile = ((ViewGroup) row).getChildAt(i);
            TextView title = tile.findViewById(AppResources.ViewIds.tv_explore_title);
            if (name.contentEquals(title.getText()) && tile.getLeft() >= 0 && tile.getRight() <= row.getWidth()) {
                return title;
            }
        }
        fail("no whole " + name + " tile in the explore row");
        return null;
    }

    /**
     * Opens the menu of the first title of the store's list as a reader does: once its cover is in,
     * scrolls the list until the title's menu button ("More", under the cover) shows, and taps it.
     */
    private static void openItemMenu() throws InterruptedException {
        Program.quiet(); // the page's lists loaded (each load sets the list up again), as a reader waits for them
        for (int i = 0; i < 20; i++) {
            idleUntil(() -> shown(AppResources.ViewIds.layout_sample) != null
                    && shown(AppResources.ViewIds.layout_sample).getWidth() > 0);
            View more = shown(AppResources.ViewIds.layout_sample); // found again: the list may be set up again meanwhile
            View list = more;
            while (!(list instanceof android.widget.ListView)) {
                list = (View) list.getParent();
            }
            if (inside(more, list)) {
                Program.tap(more);
                return;
            }
            Program.swipe(list, 0, -80);
        }
        fail("the list did not scroll to the title's More");
    }

    /**
     * Opens the menu of the title shown with this name on the page as a reader does: scrolls the page's list by short
     * swipes until the title shows, and once its cover is in reveals its menu button ("More", under the cover) and taps it.
     */
    private static void openMenuOf(String title) throws InterruptedException {
        View list = texts().contains(title) ? Program.find(title) : shown(AppResources.ViewIds.banner_image); // a list scrolled to the title may have left its banners above
        while (!(list instanceof android.widget.ListView)) {
            list = (View) list.getParent();
        }
        for (int i = 0; i < 20 && !(texts().contains(title) && inside(Program.find(title), list)); i++) {
            Program.swipe(list, 0, -80);
        }
        idleUntil(() -> more(title).getWidth() > 0);
        Program.reveal(more(title));
        Program.tap(more(title));
    }

    /** The menu button ("More", under the cover) of the title shown with this name. */
    private static View more(String title) {
        View item = Program.find(title);
        while (item.findViewById(AppResources.ViewIds.layout_sample) == null) {
            item = (View) item.getParent();
        }
        return item.findViewById(AppResources.ViewIds.layout_sample);
    }

    /** Whether the view's centre lies inside the list's shown area. */
    private static boolean inside(View view, View list) {
        int[] at = new int[2];
        int[] top = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(top);
        float y = at[1] + view.getHeight() / 2f;
        return view.getHeight() > 0 && y > top[1] && y < top[1] + list.getHeight();
    }

    private static String link(android.widget.Gallery gallery) {
        return ((melnevex.lib.ookbeeme.service.catalogapi.BannerInfo) gallery.getSelectedItem()).getLinkUrl();
    }

    /**
     * A reader without a plan is offered the packages at start, priced from the stand-in's
     * plans and the Play store's product details; a price goes to the Play store's billing, which
     * sells nothing (the buy screen says it failed, the reader still has no plan). Basic, shown
     * open, marks audiobooks supported and magazines not.
     */
    @Test
    public void packagesAtStartArePricedAndPlayBillingSellsNothing() throws Exception {
        playStoreBinds();
        signIn(reader());
        Program.start("Basic", "199");
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getColor(R.color.unsupportedText), ((TextView) shown(AppResources.ViewIds.magazinesSupportText)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.supportedText), ((TextView) shown(AppResources.ViewIds.audioBooksSupportText)).getCurrentTextColor());
        playBillingSellsNothingAt("199");
        assertEquals(0, ObClientMeService.getInstance().getUserInfo().getPermission().getPermissionLevel());
    }

    /**
     * A Full reader adds a buffet issue to the library and turns its series on from the item's
     * menu; the stand-in holds the issue, and the menu then offers to undo both.
     */
    @Test
    public void fullReaderAddsBuffetIssueToLibraryAndTurnsSeriesOn() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        String email = reader("full");
        signIn(email);
        openBuffetStore();
        for (String option : new String[]{"Add to library", "Turn series on"}) {
            openItemMenu(); // the list shown again after a change
            idle(1);
            click(option);
            idle(1);
            Program.settle(3);
        }
        assertTrue(StandIn.owns(email, "MG4001-2406"));
        openItemMenu();
        idle(1);
        Program.waitForTexts("Remove from library", "Turn series off");
    }

    /**
     * A Full reader's book on the buffet Books page, below the page's banners: its More opens the book's menu,
     * whose Add to library puts the book in the reader's library at the stand-in and whose Read now opens it in the
     * reader (on mobile data, in the format chosen).
     */
    @Test
    public void fullReadersBookMenuAddsTheBookAndReadsIt() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        String email = reader("full");
        signIn(email);
        openBuffetStore();
        click("Books");
        idleUntil(() -> shown(AppResources.ViewIds.banner_image) != null);
        Program.settle(1); // the pager turns to the page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String option : new String[]{"Add to library", "Read now"}) {
            openMenuOf("Night Train to Chiang Mai");
            click(option);
            Program.settle(3);
        }
        assertTrue(StandIn.owns(email, "BK1002"));
        click("Continue");
        Program.waitForTexts("Select format", "PDF");
        Program.tap(row("PDF"));
        assertEquals(melnevex.lib.ui.ObViewerMainView.class.getName(), Program.nextStarted().getComponent().getClassName());
    }

    /** A Full reader's Preview in a buffet title's menu opens the title's detail: its name, and its parts with a size. */
    @Test
    public void fullReadersPreviewShowsTheTitlesDetail() throws Exception {
        openFullReadersPreview();
        idleUntil(() -> shown(AppResources.ViewIds.info_container) != null && shown(AppResources.ViewIds.info_container).getHeight() > 0);
        List<String> detail = new ArrayList<>();
        Program.collect(shown(AppResources.ViewIds.info_container).getRootView(), detail);
        assertEquals("the title", "City Living", detail.get(0));
        assertTrue(detail.toString(), detail.containsAll(List.of("June 2024", "Urban Media")));
        assertTrue(shown(AppResources.ViewIds.header_container).getHeight() > 0);
    }

    /**
     * The title's detail that a Full reader's Preview opens comes back when the system recreates it (see recreate):
     * it loads the title by its code.
     */
    @Test
    public void fullReadersPreviewDetailIsRecreatedFromItsSavedArguments() throws Exception {
        openFullReadersPreview();
        Program.waitForTexts("Urban Media");
        recreate(FragmentManager.findFragment(shown(AppResources.ViewIds.header_container)));
        Program.waitForTexts("Urban Media");
    }

    /** A Full reader's Preview, from a buffet title's menu. */
    private static void openFullReadersPreview() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        signIn(reader("full"));
        openBuffetStore();
        openItemMenu();
        idle(1);
        click("Preview");
    }

    /** A Full reader's packages home (the drawer header's button) shows the running plan, not expired. */
    @Test
    public void myPackageShowsTheReadersPlan() throws Exception {
        Program.swipeFromLeftEdge(signIn(reader("full")));
        Program.tap(R.id.upgrade_text);
        Program.waitForTexts("Basic Package", "Full");
        assertFalse(Program.texts().contains("Expire"));
    }

    /**
     * A reader granted the stand-in's Disney plan gets the buffet store's Disney page; its tab shows the page,
     * the stand-in's Disney banners over its rows, and its list scrolls to its titles.
     */
    @Test
    public void disneyPlanHolderGetsTheDisneyPage() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        View shell = signIn(reader("full", "dsny")).getWindow().getDecorView();
        openBuffetStore();
        Program.waitForTexts("Disney");
        assertTrue(melnevex.lib.v3.config.MelnevexConfig.getInstance().hasDisneyPackage());
        click("Disney");
        for (int i = 0; i < 20 && onPage(shell, AppResources.ViewIds.banner_image) == null; i++) {
            Program.settle(1); // the pager turns to the page, whose banners come in
        }
        Program.reveal("Little Elephant Learns to Swim");
    }

    /**
     * A reader whose company opens its courses to its staff (a corporate membership, given at the stand-in by
     * the test) signs in, the sign-in's corporate update reaching the stand-in, and gets the buffet store's Online
     * courses page; its tab shows the stand-in's course categories (the explore row) and courses, and a course tapped
     * opens its page (in the browser).
     */
    @Test
    public void corporateReaderGetsTheCoursesPage() throws Exception {
        com.app.AppConstants.isBookEnabled = false;
        String email = reader();
        StandIn.joinCorporate(email, 81);
        signIn(email);
        assertTrue("the sign-in's corporate update reached the stand-in", StandIn.corporateUpdates(email) > 0);
        Program.tap(R.id.tab_switch);
        click("Store");
        click("Online courses");
        Program.waitForTexts("PROGRAMMING", "PHOTOGRAPHY");
        Program.reveal("Highlighted courses", "Python from Zero");
        View details = row("Python from Zero").findViewById(AppResources.ViewIds.layout_item_click); // its open area, under the cover
        Program.reveal(details);
        Program.tap(details);
        Intent page = Program.nextStarted();
        assertNotNull("the course opens its page", page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/skilllane/course/CS7001"));
    }

    /** A Freemium row's "See more" opens the row's list page. */
    @Test
    public void freemiumRowsSeeMoreOpensTheList() throws Exception {
        FragmentTabs tabs = (FragmentTabs) Program.start();
        Program.waitForTexts("Read free: books", "See more");
        click("See more");
        Program.settle(1);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("SEE_MORE")
                instanceof melnevex.libv3.ui.v4.dialog.FreemiumSortPageFragment);
    }

    /** A guest who taps a title on the Freemium list without a connection gets the no-connection notice. */
    @Test
    public void freemiumTitleOfflineShowsNoConnection() throws Exception {
        Program.start();
        click("See more");
        Program.waitForTexts("Read free");
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("Night Train to Chiang Mai");
        Program.waitForTexts("No connection");
    }

    /**
     * A reader's freemium state follows the stand-in: after sign-in the 30 free minutes (the
     * have-package dialog); a title read from the Freemium tab's list starts the time at the stand-in
     * and opens in the reader, and the timer counts it down on the list's time bar.
     */
    @Test
    public void freemiumReadingCountsDown() throws Exception {
        signIn(reader());
        UserInfo.FreemiumState state = ObClientMeService.getInstance().getUserInfo().getFreemiumState();
        assertEquals(30, state.getRemainingMinutes());
        assertEquals(0, state.getCount());
        click("See more");
        Program.waitForTexts("Read free");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        freemiumReaderOpens("Night Train to Chiang Mai");
        idleUntil(() -> melnevex.libv3.service.freemium.FreemiumManager.getInstance().getRemainingTime().startsWith("00:29:")
                && texts().stream().anyMatch(t -> t.startsWith("Time left: 29:")));
        assertTrue(state.isActive() && state.getCount() == 1);
    }

    /**
     * A reader who ticks "Don't show this again" on a Freemium title's mobile-data question and goes on is not asked
     * about mobile data again on the way to the reader.
     */
    @Test
    public void mobileDataAllowedOnAFreemiumTitleIsNotAskedAgain() throws Exception {
        readerTapsAFreemiumTitle(reader());
        click("Don't show this again");
        click("Continue");
        Program.settle(1);
        assertFalse(texts().toString(), texts().contains("You are on mobile data. Download anyway?"));
    }

    /**
     * A reader whose free time of today is used up is offered the extension on a Freemium title;
     * the reward ad watched, the stand-in adds its time, the list's time bar counts it down and the
     * title opens in the reader.
     */
    @Test
    public void usedUpFreemiumTimeIsExtendedByTheRewardAd() throws Exception {
        usedUpReaderTapsAFreemiumTitle();
        click("Extend time");
        click("Close ad");
        Program.waitForTexts("Time extended", "00:10:00");
        click("OK");
        idleUntil(() -> texts().stream().anyMatch(t -> t.startsWith("Time left: 09:")));
        freemiumReaderOpens("Night Train to Chiang Mai");
    }

    /**
     * The extension offered to a reader whose free time is used up comes back when the system recreates it
     * (after the app's process was ended): it shows again with its title and its "Extend time".
     */
    @Test
    public void usedUpFreemiumTimesExtensionIsRecreatedFromItsSavedArguments() throws Exception {
        usedUpReaderTapsAFreemiumTitle();
        Program.waitForTexts("Extend time");
        recreate("Extend time");
        Program.waitForTexts("Night Train to Chiang Mai", "Extend time");
    }

    /** The no-connection notice of the Freemium list comes back when the system recreates it (see recreate). */
    @Test
    public void freemiumNoConnectionNoticeIsRecreatedFromItsSavedArguments() throws Exception {
        freemiumTitleOfflineShowsNoConnection();
        recreate("No connection");
        Program.waitForTexts("No connection");
    }

    /**
     * The explore list the buffet Magazines page's explore row opens by its "See all" comes back with the
     * stand-in's categories when the system recreates it (see recreate): the list loads them itself, and a category's
     * title there still opens its detail.
     */
    @Test
    public void exploreListIsRecreatedFromItsSavedArguments() throws Exception {
        Program.start();
        Program.tap(R.id.tab_switch);
        click("Store");
        Program.reveal("City Living", "TECHNOLOGY");
        View row = tile("TECHNOLOGY");
        while (row.findViewById(R.id.moreText) == null) {
            row = (View) row.getParent();
        }
        Program.reveal(row.findViewById(R.id.moreText));
        Program.tap(row.findViewById(R.id.moreText));
        Program.waitForTexts("Explore");
        Program.reveal("Technology", "Lifestyle");
        recreate("Explore");
        Program.reveal("Technology", "Lifestyle");
        assertFalse("its spinner stops", ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                Program.view(AppResources.ViewIds.swipe_refresh_layout)).isRefreshing());
        Program.reveal("Technology");
        click("Technology");
        Program.reveal("Gadget Week");
        Program.tap(row("Gadget Week").findViewById(AppResources.ViewIds.layout_item_click));
        Program.waitForTexts("Phones, laptops and the apps on them.");
    }

    /**
     * Recreates the dialog showing this text as the system does after the app's process was ended: its
     * arguments written to a parcel and read back, given to a new instance made by its fragment manager,
     * which shows it in its place.
     */
    private static void recreate(String text) throws Exception {
        recreate(FragmentManager.findFragment(Program.find(text)));
    }

    /** Recreates this dialog as recreate(String) does. */
    private static void recreate(DialogFragment shown) throws Exception {
        FragmentManager manager = shown.getParentFragmentManager();
        DialogFragment recreated = Program.recreated(shown);
        shown.dismiss();
        Program.settle(1);
        recreated.show(manager, shown.getTag());
        Program.settle(1);
        assertTrue(recreated.isAdded());
    }

    /**
     * A reader whose free time is used up takes the extension's "Subscribe monthly" on a Freemium title: the
     * payment options show the monthly plan's price (the title's Processing window gone), and Google Play, its
     * terms accepted, goes on to the Play billing for the monthly plan (prem.1m), which sells nothing.
     */
    @Test
    public void usedUpFreemiumTimesSubscribeMonthlyGoesToPlayBilling() throws Exception {
        playStoreBinds();
        usedUpReaderTapsAFreemiumTitle();
        Program.settle(3); // the reader reads the offer while the page's prices come in (the Play prices on a task of their own)
        click("Subscribe monthly");
        Program.waitForTexts("Google Play", "299.0 THB");
        assertFalse("the title's Processing window is gone", texts().contains("Processing"));
        Program.tap(row("Google Play"));
        click("Accept");
        Intent buy = Program.nextStarted();
        assertEquals(InAppBillingActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("prem.1m", buy.getStringExtra("sku_type"));
        Robolectric.buildActivity(InAppBillingActivity.class, buy).setup();
        Program.waitForTexts("Failed");
        assertEquals(0, ObClientMeService.getInstance().getUserInfo().getPermission().getPermissionLevel());
    }

    /** Taps the title, goes on through the reader's notices and picks PDF; the free reader (with its timer) opens on it. */
    private static void freemiumReaderOpens(String title) throws InterruptedException {
        click(title);
        click("Continue");
        Program.settle(1);
        click("Continue");
        Program.settle(1);
        click("Continue");
        Program.waitForTexts("Select format", "PDF");
        Program.tap(row("PDF"));
        Intent viewer = Program.nextStarted();
        assertEquals(melnevex.libv3.ui.reader.FreeBackIssueViewerMainView.class.getName(), viewer.getComponent().getClassName());
    }

    /** Switches the store to the buffet and opens its Store, as a reader does, until its Magazines page shows its first title. */
    private static void openBuffetStore() throws InterruptedException {
        Program.tap(R.id.tab_switch);
        click("Store");
        Program.reveal("City Living");
    }

    /** The list row (an adapter view's child: an entry, a tile) that shows this text. */
    private static View row(String text) {
        View row = Program.find(text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A reader whose free time of today is used up signs in and taps a title of the Freemium list. */
    private static void usedUpReaderTapsAFreemiumTitle() throws Exception {
        String email = reader();
        StandIn.spendFreemiumTime(email);
        readerTapsAFreemiumTitle(email);
    }

    /** The reader signs in and taps a title of the Freemium list. */
    private static void readerTapsAFreemiumTitle(String email) throws Exception {
        signIn(email);
        click("See more");
        Program.waitForTexts("Read free");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click("Night Train to Chiang Mai");
    }

    /** The device's Play store binds, and answers as the billing stand-in (IInAppBillingService). */
    private static void playStoreBinds() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new Binder());
    }

    /** Registers a reader whom the stand-in answers as holding these catalogue plans; answers the e-mail. */
    private static String reader(String... plans) throws Exception {
        String email = Program.register("buffet");
        StandIn.grantPlans(email, plans);
        return email;
    }

    /** Starts the program and signs the reader in where the Library tab asks a guest to, to the end; answers the main screen. */
    private static FragmentTabs signIn(String email) throws Exception {
        FragmentTabs tabs = (FragmentTabs) Program.start();
        click("Library");
        Program.settle(1);
        Dialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            signIn = dialog instanceof SignInDialog && dialog.isShowing() ? dialog : signIn;
        }
        Program.signIn(signIn, email);
        Program.waitForTexts("Library");
        return tabs;
    }

    /** Later tests of this process start as a guest. */
    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
        melnevex.libv3.service.freemium.FreemiumManager.reset(); // as a sign-out does
    }

    private static List<View> roots() {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** The first shown view with this id on a window of the app. */
    private static View shown(int id) {
        View found = null;
        for (View root : roots()) {
            found = found != null ? found : find(root, id);
        }
        return found;
    }

    /** The first shown view with this id under this view on the page the store's pager rests on (its left edge at the window's). */
    private static View onPage(View view, int id) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.isShown() && view.getId() == id && at[0] == 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onPage(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view with this id. */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the app until the condition holds (at most 20 s): the stand-in answers on other threads. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("not shown within 20 s: " + new java.util.LinkedHashSet<>(texts()), condition.getAsBoolean());
    }

    /**
     * A guest's drawer item 99059 opens the packages, priced from the stand-in's plans and the Play
     * store's product details, as a reader's are; a price goes to the Play billing, which sells nothing.
     */
    @Test
    public void guestsPackagesArePricedAndAPriceGoesToPlayBilling() throws Exception {
        playStoreBinds();
        FragmentTabs tabs = (FragmentTabs) Program.start();
        Program.swipeFromLeftEdge(tabs);
        View row = Program.find(tabs.getString(R.string.label_99059));
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        Program.tap(row);
        Program.waitForTexts("Basic", "199");
        playBillingSellsNothingAt("199");
    }

    /** Taps the package's price: the Play store's billing for the Full plan (full.1m) opens and says it failed. */
    private static void playBillingSellsNothingAt(String price) throws Exception {
        click(price);
        Intent buy = Program.nextStarted();
        assertEquals("full.1m", buy.getStringExtra("sku_type"));
        Robolectric.buildActivity(InAppBillingActivity.class, buy).setup();
        Program.waitForTexts("Failed");
    }
}
