package melnevex.libv3.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import backend.StandInApplication;
import melnevex.libv3.R;
import melnevex.libv3.ui.categories.BackIssuesFragment;
import melnevex.libv3.ui.v4.dialog.ContentWidgetFragment;

/**
 * The store rows' "see all" as the program reaches them: a store row's link
 * (widget/magazine/list?id=&lt;row id&gt;) opens the list of that widget, BackIssuesFragment; an audio row's
 * link opens its widget list, ContentWidgetFragment; each shows what the backend stand-in serves for the
 * row (stubs/backend/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h800dp")
public class SeeAllJobsTest {

    /**
     * The Books tab's "New releases" row shows three books; its "see all" lists all five, newest first,
     * under the row's title with the sort choices the row's widget offers.
     */
    @Test
    public void bookRowSeeAllListsTheWholeRow() throws Exception {
        FragmentActivity main = (FragmentActivity) Program.start();
        Program.click("Store");
        Program.waitForTexts("Books\nRead anywhere");
        Program.click("Books\nRead anywhere");
        Program.closeNotices(); // the page at rest: its banner takes its height once its image has come
        Program.reveal("Glass Harbour");
        Program.settle(1);
        View seeAll = seeAllOf("New releases", R.id.tv_title, R.id.tv_seemore);
        Program.reveal(seeAll);
        Program.tap(seeAll);

        List<String> shown = listTexts(main, BackIssuesFragment.class, "New releases", "Rank", "Date", "Price", "Title", "Glass Harbour",
                "Night Train to Chiang Mai", "The River at Dawn", "Thirty Minute Curries", "Small Shop, Big Numbers");
        assertTrue(shown.toString(), shown.indexOf("Glass Harbour") < shown.indexOf("Small Shop, Big Numbers"));
    }

    /**
     * The Audiobooks tab's "Highlights" row (the tab's one plain row; its sections are banner groups): its
     * "see all" opens the row's list, the audio catalog's sort menu of the section and its first order,
     * newest first.
     */
    @Test
    public void audioRowSeeAllListsTheSection() throws Exception {
        FragmentActivity main = (FragmentActivity) Program.start();
        Program.click("Store");
        Program.waitForTexts("Audiobooks\nListen anywhere");
        Program.click("Audiobooks\nListen anywhere");
        Program.waitForTexts("Highlights", "Ten Minutes of Calm");
        Program.settle(1);
        Program.tap(seeAllOf("Highlights", R.id.tv_title, R.id.tv_see_more));

        List<String> shown = listTexts(main, ContentWidgetFragment.class, "Newest",
                "Night Train to Chiang Mai (audiobook)", "The River at Dawn (audiobook)", "Ten Minutes of Calm");
        assertTrue(shown.toString(), shown.indexOf("Night Train to Chiang Mai (audiobook)") < shown.indexOf("Ten Minutes of Calm"));
    }

    /** The "see all" (seeAllId) of the row whose title (titleId, a sibling) reads so, on a window of the app. */
    private static View seeAllOf(String rowTitle, int titleId, int seeAllId) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            View found = rowSeeAll(root, rowTitle, titleId, seeAllId);
            if (found != null) {
                return found;
            }
        }
        fail("no row \"" + rowTitle + "\" on screen: " + Program.texts());
        return null;
    }

    private static View rowSeeAll(View view, String rowTitle, int titleId, int seeAllId) {
        if (!(view instanceof ViewGroup) || !view.isShown()) {
            return null;
        }
        View title = view.findViewById(titleId);
        View seeAll = view.findViewById(seeAllId);
        if (title instanceof TextView && rowTitle.contentEquals(((TextView) title).getText()) && seeAll != null
                && title.getParent() == view) {
            return seeAll;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowSeeAll(((ViewGroup) view).getChildAt(i), rowTitle, titleId, seeAllId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits (up to 20 s) until the open list (a dialog of this class) shows every text; returns its texts. */
    private static List<String> listTexts(FragmentActivity main, Class<? extends Fragment> list, String... expected)
            throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20_000; !shown.containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end; ) {
            Program.settle(1);
            shown.clear();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (list.isInstance(f) && f.getView() != null) {
                    Program.collect(f.getView(), shown);
                }
            }
        }
        if (!shown.containsAll(Arrays.asList(expected))) {
            fail("expected " + Arrays.toString(expected) + " in the list, shown: " + shown);
        }
        return shown;
    }
}
