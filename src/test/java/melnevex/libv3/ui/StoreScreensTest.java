package melnevex.libv3.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StandInApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.utilities.ContentNavigator;

/**
 * The store's screens as the program reaches them (JOBS.md C, D): the program starts (splash, main
 * screen), a tap or an item link opens the screen, and the screen shows what the backend stand-in
 * serves (stubs/backend/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h2000dp")
public class StoreScreensTest {

    /** C3: the store's Books tab shows the store's rows of books (0.feature_book: new releases, newest first; a tall screen fits the rows). */
    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    public void featuredBooks() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Books\nRead anywhere");
        Program.click("Books\nRead anywhere");
        Program.waitForTexts("New releases", "Glass Harbour", "Night Train to Chiang Mai");
    }

    /** B: Store, another tab, then Store again shows the store's pages again. */
    @Test
    public void storeAgainAfterAnotherTab() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Books\nRead anywhere");
        Program.click("Top charts");
        Program.waitForTexts("Paid");
        Program.click("Store");
        Program.waitForTexts("Books\nRead anywhere");
    }

    /** B5: the bottom bar's top chart: books by rank (the paid chart), with its menu and categories. */
    @Test
    public void topChartOfBooks() throws Exception {
        Program.start();
        Program.click("Top charts");
        Program.waitForTexts("Paid", "Fiction", "Night Train to Chiang Mai", "Glass Harbour");
    }

    /**
     * D1/D2/D3: a book's link opens its detail page with the title and author the store serves;
     * buying needs a signed-in reader: Buy asks a signed-out reader to sign in.
     */
    @Test
    public void bookDetailFromItsLinkAndBuyAsksToSignIn() throws Exception {
        Activity main = Program.start();
        ContentNavigator.navigate("melnevex://b/BK1002", null, 0, main, ContentType.BOOK.getIntValue(), false);
        Program.waitForTexts("Night Train to Chiang Mai", "Somchai Phan");
        Program.view(R.id.dQ).performClick();
        assertEquals(main.getString(R.string.gi), ShadowToast.getTextOfLatestToast());
    }
}
