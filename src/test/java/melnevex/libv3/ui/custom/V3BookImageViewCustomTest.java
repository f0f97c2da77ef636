/*
 * Checks which ribbon text one cover view shows after each setStripperBuffet call. The same view
 * is reused, so each call must replace the ribbon left by the one before.
 */
package melnevex.libv3.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.libv3.R;

/** The buffet cover ribbon: Disney items, and items above the member's subscription level, are marked. */
@RunWith(RobolectricTestRunner.class)
public class V3BookImageViewCustomTest {

    @Test
    public void buffetRibbonFollowsTheItemAndMemberLevels() {
        V3BookImageViewCustom cover = new V3BookImageViewCustom(RuntimeEnvironment.getApplication());
        String premium = RuntimeEnvironment.getApplication().getString(R.string.Premium);
        String disney = RuntimeEnvironment.getApplication().getString(R.string.Disney);

        // Item level 2 is above member level 1 and the third flag is off, so the premium text is
        // expected.
        cover.setStripperBuffet(2, 1, false);
        assertEquals(premium, cover.getStripperText());

        cover.setStripperBuffet(1, 1, false);
        // Equal levels (1 and 1) give no ribbon, so the premium text set just before must be
        // cleared to null.
        assertNull(cover.getStripperText());

        // With the third argument true the disney text is shown, even though level 3 also exceeds
        // 1, so that flag takes precedence over the level comparison.
        cover.setStripperBuffet(3, 1, true);
        assertEquals(disney, cover.getStripperText());
    }
}
