package melnevex.libv3.ui.base.audiodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static melnevex.libv3.ui.Program.click;
import static melnevex.libv3.ui.Program.find;
import static melnevex.libv3.ui.Program.nextStarted;
import static melnevex.libv3.ui.Program.settle;
import static melnevex.libv3.ui.Program.signedIn;
import static melnevex.libv3.ui.Program.tap;
import static melnevex.libv3.ui.Program.texts;
import static melnevex.libv3.ui.Program.view;
import static melnevex.libv3.ui.Program.waitForTexts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;


import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.StandIn;
import backend.StandInApplication;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.TaskManager;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.dialog.LibraryMenuDialog;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialogFragment;
import melnevex.libv3.R;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;

/**
 * The Library tab of a signed-in reader: the program starts, the reader
 * signs in where the tab asks a guest to, and the tab lists what the reader holds at the backend
 * stand-in (stubs/backend) after its sync; each test then takes one path from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h800dp")
public class LibraryJobsTest {

    /** The main screen the program opened (its controller). */
    private static ActivityController<? extends Activity> shell;

    /**
     * The tab lists the reader's books; tapping one asks first on mobile data (Cancel leaves no loading window
     * over the library), then its PDF reader loads it from the stand-in and opens the viewer on it.
     */
    @Test
    public void listsTheReadersItemsAndOpensOne() throws Exception {
        libraryOf(reader("BK1003", "BK1005"), "Small Shop, Big Numbers", "Glass Harbour");
        click("Small Shop, Big Numbers");
        waitForTexts("You are on mobile data. Download anyway?");
        settle(1);
        click("Cancel");
        settle(1);
        assertFalse("the loading window is gone", texts().contains("Loading…"));
        click("Small Shop, Big Numbers");
        waitForTexts("You are on mobile data. Download anyway?");
        settle(1);
        click("Continue");
        Intent viewer = nextStarted();
        assertNotNull("the book opens", viewer);
        assertEquals(ObViewerMainView.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("json_issue").contains("\"code\":\"BK1003\""));
    }

    /** An item's menu "Remove", confirmed, removes it at the stand-in and the list drops it. */
    @Test
    public void removedItemLeavesTheLibrary() throws Exception {
        String email = reader("BK1003", "BK1005");
        libraryOf(email, "Small Shop, Big Numbers", "Glass Harbour");
        itemMenu("Glass Harbour", "Remove");
        waitForTexts("Remove the selected items?");
        click("Remove");
        for (long end = System.currentTimeMillis() + 20_000; StandIn.owns(email, "BK1005") && System.currentTimeMillis() < end; ) {
            settle(1);
        }
        assertFalse("the stand-in no longer holds the removed book", StandIn.owns(email, "BK1005"));
        assertTrue(StandIn.owns(email, "BK1003"));
        settle(2);
        assertFalse("the list drops it", texts().contains("Glass Harbour"));
        assertTrue(texts().contains("Small Shop, Big Numbers"));
    }

    /** An item's menu "View in store" opens its detail page. */
    @Test
    public void itemMenuOpensTheShopPage() throws Exception {
        libraryOf(reader("BK1003"), "Small Shop, Big Numbers");
        itemMenu("Small Shop, Big Numbers", "View in store");
        waitForTexts("Pim Wattana", "Bookkeeping for people who run a shop.");
    }

    /** The toolbar's library menu button and download button show; each opens its screen. */
    @Test
    public void toolbarOpensTheLibraryMenuAndTheDownloadQueue() throws Exception {
        FragmentActivity tabs = (FragmentActivity) Program.start();
        tap(R.id.menu_button);
        waitForTexts("Downloads");
        assertTrue(shownDialog(tabs) instanceof LibraryMenuDialog);
        pressBack((DialogFragment) shownDialog(tabs));
        tap(R.id.download_button);
        waitForTexts("Downloads");
        assertEquals(DownloadQueueDialogFragment.class, shownDialog(tabs).getClass());
    }

    /** A book opened from the library goes through the download queue: the badge counts it, the queue lists it. */
    @Test
    public void openedBookGoesThroughTheDownloadQueue() throws Exception {
        libraryOf(reader("BK1003"), "Small Shop, Big Numbers");
        click("Small Shop, Big Numbers");
        waitForTexts("You are on mobile data. Download anyway?");
        settle(1);
        click("Continue");
        settle(2);
        assertEquals("1", ((TextView) view(R.id.title_view)).getText().toString());
        Program.back(); // leaves the "Downloading…" wait; the download goes on in the queue
        tap(R.id.download_button);
        waitForTexts("Downloads", "BK1003");
    }

    /**
     * With the auto-download setting at its default (one new issue per check) the shell sets the
     * check's alarm; the check finds the newest issue of the reader's magazine and posts its notice,
     * whose tap downloads it: the download queue lists it.
     */
    @Test
    public void autoDownloadFetchesTheNewIssueOfAFollowedMagazine() throws Exception {
        libraryOf(reader("MG4001-2405", "MG4001-2406"));
        // the check comes to a library at rest, as the alarm's does: a load of the library that ends after the check
        // has started takes the check's result (LibraryCache runs every load's store on one runner), and no notice comes
        Program.waitForLibrary();
        settle(3);
        Intent check = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            check = shadowOf(alarm.operation).getSavedIntent();
        }
        assertEquals(AutoDownloadService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(AutoDownloadService.class, check).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && !"there is 1 issues to update".equals(shadowOf(shadowOf(notices)
                .getNotification(AutoDownloadService.AUTO_DOWNLOAD_NOTICE_ID)).getContentText().toString()); ) {
            settle(1);
        }
        Notification notice = shadowOf(notices).getNotification(AutoDownloadService.AUTO_DOWNLOAD_NOTICE_ID);
        assertEquals("there is 1 issues to update", shadowOf(notice).getContentText().toString());
        Robolectric.buildService(AutoDownloadService.class, shadowOf(notice.contentIntent).getSavedIntent())
                .create().startCommand(0, 2);
        settle(2);
        tap(R.id.download_button);
        waitForTexts("Downloads", "MG4001-2406");
    }

    /** A course of the library opens its course page of the shop (in the browser). */
    @Test
    public void courseOpensItsShopPage() throws Exception {
        libraryOf(reader("CS7002"), "Phone Photography Basics");
        click("Phone Photography Basics");
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/skilllane/course/CS7002"));
    }

    /**
     * A download the reader paused in the queue is saved when the reader signs out (the drawer's
     * profile); at the next sign-in the program offers to resume it, and "Resume" lists it.
     */
    @Test
    public void pausedDownloadIsOfferedAgainAfterTheNextSignIn() throws Exception {
        String email = reader("BK1003");
        libraryOf(email, "Small Shop, Big Numbers");
        click("Small Shop, Big Numbers");
        waitForTexts("You are on mobile data. Download anyway?");
        settle(1);
        click("Continue");
        Program.back(); // leaves the "Downloading…" wait; the download goes on in the queue
        tap(R.id.download_button);
        pick("BK1003");
        waitForPaused();
        FragmentActivity tabs = (FragmentActivity) shell.get();
        pressBack((DialogFragment) shownDialog(tabs));
        Program.swipeFromLeftEdge(tabs);
        tap(tabs.findViewById(R.id.profile_header_layout));
        settle(1);
        tap(((UserProfileDialog) tabs.getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG"))
                .getView().findViewById(R.id.actionLayout));
        waitForTexts("Library");
        assertFalse(ObClientMeService.getInstance().getSession().isLoggedIn());
        signIn(email);
        waitForTexts("Resume downloads");
        click("Resume");
        waitForPaused();
    }

    /** Waits (up to 20 s) for the queue to list BK1003 as paused, at the percent it had come to (0% or, on a slow machine, more). */
    private static void waitForPaused() throws InterruptedException {
        waitForTexts("Downloads", "BK1003");
        java.util.function.Predicate<String> paused = text -> text.matches("Paused \\d+%");
        for (long end = System.currentTimeMillis() + 20_000; texts().stream().noneMatch(paused) && System.currentTimeMillis() < end; ) {
            settle(1);
        }
        assertTrue(texts().toString(), texts().stream().anyMatch(paused));
    }

    /** Five items held all show; the shelf's title "All" offers the shelves; "Magazines" shows the magazine alone. */
    @Test
    public void allItemsShowAndTheShelfTitleChoosesAShelf() throws Exception {
        libraryOf(reader("BK1001", "BK1002", "BK1003", "BK1004", "MG4003-2402"), "The River at Dawn",
                "Night Train to Chiang Mai", "Small Shop, Big Numbers", "Thirty Minute Curries");
        Program.reveal("Islands Spring 2024");
        click("All");
        pick("Magazines");
        assertTrue(texts().contains("Islands Spring 2024"));
        assertFalse(texts().contains("The River at Dawn"));
    }

    /** The list's header shows above the list; its Sort, tapped, offers the list's orders (BaseListFragment's handler). */
    @Test
    public void headerSortOffersTheOrders() throws Exception {
        libraryOf(reader("BK1003"), "Small Shop, Big Numbers");
        int[] sort = new int[2];
        int[] list = new int[2];
        view(R.id.cu).getLocationInWindow(sort);
        view(R.id.bh).getLocationInWindow(list);
        assertTrue("Sort shows above the list", sort[1] + view(R.id.cu).getHeight() <= list[1]);
        tap(R.id.cu);
        Context app = RuntimeEnvironment.getApplication();
        waitForTexts(app.getString(R.string.fO), app.getString(R.string.hB), app.getString(R.string.n), app.getString(R.string.aQ));
    }

    /** The header's Select, then a tapped item: the item is selected (its row's overlay goes), the other one not. */
    @Test
    public void selectModeSelectsATappedItem() throws Exception {
        libraryOf(reader("BK1003", "BK1005"), "Small Shop, Big Numbers", "Glass Harbour");
        click("Select");
        settle(1);
        click("Glass Harbour");
        assertEquals(View.GONE, ((View) more("Glass Harbour").getParent()).findViewById(R.id.au).getVisibility());
        assertEquals(View.VISIBLE, ((View) more("Small Shop, Big Numbers").getParent()).findViewById(R.id.au).getVisibility());
    }

    /**
     * The library menu's shelf entries: "New shelf" adds a shelf the shelf title offers; shown,
     * it is renamed ("Rename shelf"), then deleted ("Delete shelf") and no longer offered.
     */
    @Test
    public void libraryMenuCreatesRenamesAndDeletesAShelf() throws Exception {
        libraryOf(reader("BK1003"), "Small Shop, Big Numbers");
        shelfEntry("New shelf", "favourites");
        click("All");
        pick("favourites");
        shelfEntry("Rename shelf", "loved");
        click("All");
        pick("loved");
        shelfEntry("Delete shelf", null);
        click("All");
        waitForTexts("Books");
        assertFalse(texts().contains("loved"));
    }

    /** Taps the library menu's shelf entry and, for a name it asks, types it and confirms. */
    private static void shelfEntry(String entry, String name) throws Exception {
        tap(R.id.menu_button);
        waitForTexts(entry);
        click(entry);
        settle(1);
        if (name != null) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View field = dialog.isShowing() ? dialog.findViewById(android.R.id.custom) : null;
                if (field instanceof ViewGroup && ((ViewGroup) field).getChildAt(0) instanceof TextView) {
                    ((TextView) ((ViewGroup) field).getChildAt(0)).setText(name);
                }
            }
            click("OK");
            settle(1);
        }
    }

    private static Object shownDialog(FragmentActivity tabs) {
        Object shown = null;
        for (Object f : tabs.getSupportFragmentManager().getFragments()) {
            shown = f instanceof DialogFragment ? f : shown;
        }
        return shown;
    }

    /** Later tests of this process start as a guest, with no reader running. */
    @After
    public void leaveAGuest() {
        TaskManager.getInstance().cancelAll();
        DownloadQueueManager.getInstance().clear();
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    /** Registers a reader at the stand-in who owns these items; answers the e-mail (password "secret1"). */
    private static String reader(String... codes) throws Exception {
        String email = Program.register("libreader");
        StandIn.grantItems(email, codes);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return email;
    }

    /**
     * Starts the program (launcher, then the main screen it opens), signs the reader in where the
     * Library tab asks a guest to, opens the tab again and waits for the titles.
     */
    private static void libraryOf(String email, String... titles) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        settle(1);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shell = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup();
        settle(2);
        Program.closeNotices();
        signIn(email);
        click("Library");
        Program.reveal(titles);
        settle(1); // a reader looks at the list before tapping a row (it may be redrawn as the sync ends)
    }

    /** Taps the Library tab, which asks a guest to sign in, and signs the reader in there. */
    private static void signIn(String email) throws Exception {
        SignInDialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            signIn = dialog instanceof SignInDialog && dialog.isShowing() ? (SignInDialog) dialog : signIn;
        }
        if (signIn == null) { // the first start of the process asks by itself
            click("Library");
            settle(1);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                signIn = (SignInDialog) dialog;
            }
        }
        assertNotNull("the Library tab asks a guest to sign in", signIn);
        Program.signIn(signIn, email);
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
    }

    /** Opens the options of the list entry with this title (its more button) and picks the option. */
    private static void itemMenu(String title, String option) throws Exception {
        Program.reveal(more(title));
        settle(1); // the list may be redrawn as it comes to rest
        tap(more(title)); // found again: the row shown now
        pick(option);
    }

    /** The more button of the list entry with this title. */
    private static View more(String title) {
        View row = find(title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.aa);
    }

    /** Picks the entry with this text from the list shown (a menu's or a dialog's): taps its row. */
    private static void pick(String option) throws Exception {
        waitForTexts(option);
        View entry = find(option);
        while (!(entry.getParent() instanceof AdapterView)) {
            entry = (View) entry.getParent();
        }
        tap(entry);
        settle(1);
    }

    /** Presses the back key on the dialog's window, as a reader leaves it. */
    private static void pressBack(DialogFragment shown) throws Exception {
        View window = shown.getDialog().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1);
    }
}
