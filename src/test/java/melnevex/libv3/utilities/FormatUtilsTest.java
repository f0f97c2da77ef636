/*
 * Checks how FormatUtils.formatCount shortens counts and how dpToPx rounds against the emulated
 * display density.
 */
package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {
    @Test
    public void countsAreShortenedAboveAThousandAndDpRoundsUp() {
        assertEquals("999", FormatUtils.formatCount(999));
        assertEquals("1.5K", FormatUtils.formatCount(1500));
        // 2345678 is expected as 2.3M, keeping one decimal.
        assertEquals("2.3M", FormatUtils.formatCount(2345678));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The expected pixels come from the density rather than a fixed number, so the check holds
        // at any configured density; at density 1, ceil turns 10.5 dp into 11.
        assertEquals((int) Math.ceil(10.5f * density), FormatUtils.dpToPx(RuntimeEnvironment.getApplication(), 10.5f));
    }
}
