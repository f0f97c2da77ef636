package melnevex.libv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInApplication;
import melnevex.libv3.R;

/**
 * The store's content tabs other than Books as the program reaches them: the
 * bottom bar's Store tab, a content tab, and what it shows from the backend stand-in
 * (stubs/backend/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h800dp")
public class StoreTabsTest {

    /** The Magazines tab (the store's first page) shows its rows one under another (0.feature_magazine), as a reader scrolls down. */
    @Test
    public void magazinesShowTheirRows() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Magazines\nLatest issues");
        Program.reveal("Latest issues", "June 2024", "Week 26, 2024", "Free issues", "April 2024");
    }

    /** Store, another tab, then Store again shows the store's pages again. */
    @Test
    public void storeAgainAfterAnotherTab() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Magazines\nLatest issues");
        Program.click("Top charts");
        Program.waitForTexts("Paid");
        Program.click("Store");
        Program.waitForTexts("Magazines\nLatest issues");
    }

    /** Tapping a magazine cover opens the issue's detail page with what the store serves. */
    @Test
    public void magazineCoverOpensItsDetail() throws Exception {
        Program.start();
        Program.click("Store");
        Program.reveal("June 2024");
        Program.click("June 2024");
        Program.waitForTexts("City Living", "Urban Media", "79.00 THB", "Homes, food and people of the city, monthly.");
    }

    /** A tap on one of the other issues listed on a magazine's detail page opens that issue's detail. */
    @Test
    public void otherIssueOpensItsDetail() throws Exception {
        Program.start();
        Program.click("Store");
        Program.reveal("June 2024");
        Program.click("June 2024");
        Program.waitForTexts("City Living May 2024");
        View issue = Program.find("City Living May 2024");
        while (!issue.isClickable()) {
            issue = (View) issue.getParent();
        }
        Program.reveal(issue);
        Program.tap(issue);
        Program.waitForTexts("Language: th · Country: TH · Released: 2024-05-01T00:00:00Z");
    }

    /** A magazine detail's "Back issues" opens all the magazine's back issues, loading more as the list shows. */
    @Test
    public void backIssuesListsAllIssues() throws Exception {
        Program.start();
        Program.click("Store");
        Program.reveal("June 2024");
        Program.click("June 2024");
        Program.waitForTexts("Back issues");
        Program.reveal(Program.find("Back issues"));
        Program.click("Back issues");
        GridView issues = null;
        for (long end = System.currentTimeMillis() + 20_000; (issues == null || issues.getCount() < 3) && System.currentTimeMillis() < end; ) {
            Program.settle(1);
            try {
                issues = (GridView) Program.view(R.id.grid_view);
            } catch (AssertionError notYet) {
                // the list opens once the issue and its magazine are loaded
            }
        }
        assertEquals(3, issues.getCount());
    }

    /**
     * The back issues list comes back when the system recreates it: its saved arguments written to a parcel and
     * read back, given to a new instance made by its fragment manager, which shows it in its place.
     */
    @Test
    public void backIssuesListIsRecreatedFromItsSavedArguments() throws Exception {
        backIssuesListsAllIssues();
        Fragment shown = FragmentManager.findFragment(Program.view(R.id.grid_view));
        shown.getParentFragmentManager().beginTransaction().replace(shown.getId(), Program.recreated(shown)).commitNow();
        Program.settle(2);
        assertEquals(3, ((GridView) Program.view(R.id.grid_view)).getCount());
    }

    /** The detail page's library button is laid out with room to show its word and be tapped. */
    @Test
    public void libraryButtonHasRoom() throws Exception {
        Program.start();
        Program.click("Store");
        Program.reveal("June 2024");
        Program.click("June 2024");
        Program.waitForTexts("City Living", "79.00 THB");
        View library = Program.view(R.id.ua);
        assertTrue("the library button has a height", library.getHeight() > 0);
        assertTrue("its word is in it", library.findViewById(R.id.Je).getHeight() > 0);
    }

    /** The Newspapers tab, once selected, loads the free back issues (0.free_backissue_newspaper). */
    @Test
    public void newspapersShowFreeBackIssues() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Newspapers\nDaily news");
        Program.click("Newspapers\nDaily news");
        Program.waitForTexts("Free papers", "29 June 2024");
    }

    /** The Videos tab, once selected, loads the courses feature page from the shop v4 service (widgets/skilllane/highlight). */
    @Test
    public void videosShowTheCourses() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Videos\nWatch anywhere");
        Program.click("Videos\nWatch anywhere");
        Program.reveal("New courses", "Python from Zero", "Phone Photography Basics");
    }

    /** A course item on the Videos tab, scrolled to and tapped, opens the course's page (in the browser). */
    @Test
    public void courseItemOpensItsPage() throws Exception {
        Program.start();
        Program.click("Store");
        Program.click("Videos\nWatch anywhere");
        Program.reveal("Python from Zero"); // the courses row lies below the page's first row
        Program.click("Python from Zero");
        Intent page = Program.nextStarted();
        assertNotNull("the course item opens its page", page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/skilllane/course/CS7001"));
    }

    /** A course row's "See all" on the Videos tab opens the row's list; each of the row's courses still opens its own page. */
    @Test
    public void courseRowSeeAllLeavesItsCourses() throws Exception {
        Program.start();
        Program.click("Store");
        Program.click("Videos\nWatch anywhere");
        Program.reveal("New courses");
        ViewGroup row = (ViewGroup) Program.find("New courses").getParent();
        Program.reveal(row.findViewById(R.id.text_see_all));
        Program.tap(row.findViewById(R.id.text_see_all));
        Intent list = Program.nextStarted();
        assertNotNull("see all opens the row's list", list);
        assertTrue(list.getDataString(), list.getDataString().endsWith("/widget/skilllane-new"));
        RecyclerView courses = row.findViewById(R.id.horizontalItemRecyclerView);
        assertEquals(2, courses.getChildCount());
        for (int i = 0; i < courses.getChildCount(); i++) {
            Program.reveal(courses.getChildAt(i));
            Program.tap(courses.getChildAt(i));
            Intent page = Program.nextStarted();
            assertNotNull("course " + i + " opens its page", page);
            assertTrue(page.getDataString(), page.getDataString().contains("/skilllane/course/"));
        }
    }

    /** The Audiobooks tab asks the audio catalogue (not the store's widgets) for its sections. */
    @Test
    public void audiobooksShowTheAudioSections() throws Exception {
        Program.start();
        Program.click("Store");
        Program.waitForTexts("Audiobooks\nListen anywhere");
        Program.click("Audiobooks\nListen anywhere");
        Program.waitForTexts("Highlights", "The River at Dawn (audiobook)", "Ten Minutes of Calm");
        Program.reveal("The River at Dawn (audiobook)");
        Rect seen = new Rect(); // a Highlights item's title shows with a height under its cover
        assertTrue(seen.toString(), Program.find("The River at Dawn (audiobook)").getGlobalVisibleRect(seen) && seen.height() > 0);
    }
}
