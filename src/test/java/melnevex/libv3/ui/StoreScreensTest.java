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
 * screen), a route of its own opens the screen (the routes deep links, the drawer and the widgets
 * take), and the screen shows what the backend stand-in serves (stubs/backend/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h2000dp")
public class StoreScreensTest {

    /** C3: the book store's feature page shows the store's rows of books (0.feature_book). */
    @Test
    public void featuredBooks() throws Exception {
        Program.start();
        Program.routes().onBookStore("feature");
        Program.waitForTexts("Free books", "The River at Dawn", "Thirty Minute Curries");
    }

    /** C2: the magazine store's feature page shows its rows of issues (0.feature_magazine). */
    @Test
    public void featuredMagazines() throws Exception {
        Program.start();
        Program.routes().onMagazineStore("feature");
        Program.waitForTexts("Latest issues", "Free issues");
    }

    /** C4: the newspaper store's feature page shows today's papers (0.feature_newspaper). */
    @Test
    public void featuredNewspapers() throws Exception {
        Program.start();
        Program.routes().onNewspaperStore("feature");
        Program.waitForTexts("Today's papers", "Morning Post");
    }

    /** C5: the Disney store's feature page shows its picture books (0.feature_disney). */
    @Test
    public void featuredDisneyBooks() throws Exception {
        Program.start();
        Program.routes().onDisneyStore("feature");
        Program.waitForTexts("Picture books", "Little Elephant Learns to Swim");
    }

    /** C15: the book store's new releases open over the page with the store's sort menu and newest paid books. */
    @Test
    public void newReleasesOfBooks() throws Exception {
        Program.start();
        Program.routes().onBookStore("newreleases");
        Program.waitForTexts("Rank", "Price", "Glass Harbour");
    }

    /** B5: the top chart of books: its Paid / Free menu, the paid chart by rank first. */
    @Test
    public void topChartOfBooks() throws Exception {
        Program.start();
        Program.routes().onTopChart("book");
        Program.waitForTexts("Paid", "Free", "Night Train to Chiang Mai");
    }

    /** C14/C8: the category route shows the store's categories (of courses: the category tab's page). */
    @Test
    public void categories() throws Exception {
        Program.start();
        Program.routes().onCategory("book");
        Program.waitForTexts("Programming", "Photography");
    }

    /** C12: browse books by publisher. */
    @Test
    public void browseBooksByPublisher() throws Exception {
        Program.start();
        Program.routes().onBrowse("book");
        Program.waitForTexts("Lotus Press", "Harbour Books");
    }

    /** C16: the promotions page shows the store's promotions. */
    @Test
    public void promotions() throws Exception {
        Program.start();
        Program.routes().onPromotion();
        Program.waitForTexts("Start reading free");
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
