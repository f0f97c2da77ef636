package melnevex.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer list: a tap on a row must reach the row of its own section (the drawer handles the
 * item at the tapped position), and section headers are not tappable.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionAdapterTest {

    @Test
    public void rowsMapToTheirSectionsAroundTheHeaders() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayAdapter<Integer> headers = new ArrayAdapter<>(app, android.R.layout.simple_list_item_1);
        SettingsSectionAdapter adapter = new SettingsSectionAdapter(app, headers);
        adapter.addSection(11, new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a1", "a2")));
        adapter.addSection(22, new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("b1")));
        // the same section again replaces its rows, it adds no second header
        adapter.addSection(22, new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("b1", "b2")));

        assertEquals(6, adapter.getCount());
        assertEquals(2, headers.getCount());
        assertEquals(11, adapter.getItem(0));
        assertEquals("a2", adapter.getItem(2));
        assertEquals(22, adapter.getItem(3));
        assertEquals("b1", adapter.getItem(4));
        assertEquals("b2", adapter.getItem(5));
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
    }
}
