package melnevex.libv3.buffet.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import melnevex.lib.ookbeeme.service.catalogapi.BannerInfo;
import melnevex.libv3.AppResources;

/**
 * Discover paging: the banner carousel above the discover list repeats its banners, starts on the first
 * banner in the middle of the loop, and pages on by one every 5 seconds unless the user touched it.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerGalleryTest {

    @Test
    public void bannersLoopAndPageEveryFiveSecondsUnlessTouched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerGallery bannerGallery = new BannerGallery(activity);
        activity.setContentView(bannerGallery);
        List<BannerInfo> banners = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BannerInfo banner = new BannerInfo();
            banner.setImageUrl("http://127.0.0.1/banner" + i + ".png");
            banners.add(banner);
        }
        bannerGallery.setInfo(banners);
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = bannerGallery.findViewById(AppResources.ViewIds.gallery);
        assertEquals(3000, gallery.getCount());
        int start = gallery.getSelectedItemPosition();
        assertSame(banners.get(0), gallery.getItemAtPosition(start));

        // the tick at 5 s, then the scroll to the next banner
        advance(5500);
        assertEquals(start + 1, gallery.getSelectedItemPosition());
        assertSame(banners.get(1), gallery.getSelectedItem());

        long now = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        advance(5000);
        assertEquals(start + 1, gallery.getSelectedItemPosition());
    }

    /**
     * Lets ms of main-thread time pass task by task: the gallery's scroll re-posts itself at the same
     * instant, so the clock moves on a frame after each task.
     */
    private static void advance(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int steps = 0; steps < 100000; steps++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
            SystemClock.sleep(16);
        }
        long left = end - SystemClock.uptimeMillis();
        if (left > 0) {
            SystemClock.sleep(left);
        }
    }
}
