/*
 * Drives the new-releases screen under Robolectric. A bare Fragment is attached to a
 * FragmentActivity as the page, and BaseFeatureFragment.openNewReleases adds NewReleaseFragment2
 * to that page's child fragment manager under the sub-tab string. The test then reads the ListView
 * rows and the visible TextViews. Loading is asynchronous, so both tests poll by idling the main
 * looper and sleeping until the expected content appears or 20 seconds pass. The helpers walk the
 * view tree and the adapter instead of looking tabs up by id.
 */
package melnevex.libv3.ui.newrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.feature.book.BaseFeatureFragment;

/**
 * The store's "newreleases" sub-tab opens the new releases of the page's type over the page
 * (other sub-tabs do not); the list shows the type's new paid items from the store, and the Free
 * tab switches it to the type's new free items, and the Paid tab back to the paid ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class NewReleasesTest {

    @Test
    public void newReleasesSubTabShowsPaidItemsAndTheFreeTabTheFreeOnes() throws Exception {
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        // commitNow attaches the page synchronously; getString and getChildFragmentManager below
        // need it attached.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // A sub-tab name other than the new-releases one returns false.
        assertFalse(BaseFeatureFragment.openNewReleases(page, "feature", ContentType.NOVEL.getIntValue()));
        String subTab = page.getString(R.string.eT);
        assertTrue(BaseFeatureFragment.openNewReleases(page, subTab, ContentType.NOVEL.getIntValue()));
        // openNewReleases only schedules the child transaction; executing it here lets
        // findFragmentByTag find the screen.
        page.getChildFragmentManager().executePendingTransactions();
        NewReleaseFragment2 screen = (NewReleaseFragment2) page.getChildFragmentManager().findFragmentByTag(subTab);
        assertNotNull(screen);

        // The first ListView found depth-first in the screen's tree is taken as the release list.
        ListView list = find(screen.getView(), ListView.class).get(0);
        // An empty before-list makes the helper wait until the list content differs from empty,
        // that is until at least one row has loaded.
        List<String> paid = titlesWhenLoaded(list, new ArrayList<String>());
        assertTrue(paid.toString(), paid.contains("Letters from Hua Hin"));
        assertFalse(paid.toString(), paid.contains("The Quiet Season"));

        // Tabs are found by their visible text, and every TextView reading Free is tapped.
        for (TextView tab : find(screen.getView(), TextView.class)) {
            if ("Free".contentEquals(tab.getText())) {
                Program.tap(tab);
            }
        }
        // Passing the paid titles as before makes the helper wait until the list changes away from
        // them.
        List<String> free = titlesWhenLoaded(list, paid);
        assertEquals("[The Quiet Season]", free.toString());

        for (TextView tab : find(screen.getView(), TextView.class)) {
            if ("Paid".contentEquals(tab.getText())) {
                Program.tap(tab);
            }
        }
        // Switching back must restore exactly the paid list, order included, because List.equals
        // compares element by element.
        assertEquals(paid, titlesWhenLoaded(list, free));
    }

    @Test
    public void bookNewReleasesShowTheSortButtonsTheStoreOffers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        String subTab = page.getString(R.string.eT);
        assertTrue(BaseFeatureFragment.openNewReleases(page, subTab, ContentType.BOOK.getIntValue()));
        page.getChildFragmentManager().executePendingTransactions();
        View screen = page.getChildFragmentManager().findFragmentByTag(subTab).getView();

        List<String> shown = new ArrayList<>();
        // A 20-second deadline bounds the wait; if it passes, the assertion below fails and lists
        // the labels that were shown.
        long end = System.currentTimeMillis() + 20_000;
        while (!shown.contains("Title") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The list is rebuilt on each pass, so only labels visible at the latest check count.
            shown.clear();
            for (TextView button : find(screen, TextView.class)) {
                // isShown requires the view and all its ancestors to be visible, so hidden sort
                // buttons are not collected.
                if (button.isShown()) {
                    shown.add(button.getText().toString());
                }
            }
        }
        // the stand-in's sort menu of the book new releases: Default, Rank, Date, Price and Title
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Default", "Rank", "Date", "Price", "Title")));
    }

    /** The titles of the list's rows once they differ from before (the store answers on the main looper). */
    private static List<String> titlesWhenLoaded(ListView list, List<String> before) throws InterruptedException {
        // Starting from before makes the loop run at least once. It stops as soon as the titles
        // differ from before or time runs out; on timeout it returns before unchanged.
        List<String> titles = before;
        long end = System.currentTimeMillis() + 20_000;
        while (titles.equals(before) && System.currentTimeMillis() < end) {
            // Idling the main looper delivers the store's answers, and the sleep gives background
            // work time before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            titles = new ArrayList<>();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // getView with a null convertView inflates a fresh row for each item, so titles
                // are read without the list having laid out any rows.
                View row = adapter.getView(i, null, list);
                titles.add(((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Depth-first walk: the view itself comes first if it matches, then the matches under each
     * child in child order. A null view gives an empty list.
     */
    private static <V> List<V> find(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
