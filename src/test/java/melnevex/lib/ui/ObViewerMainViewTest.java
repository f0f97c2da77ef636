/*
 * Writes an issue folder of three pages into the cache, with rendered images for pages 0 and 2
 * only, and opens the viewer on it with right-to-left reading forced. It then checks the page
 * count, the starting position, the page counter, which pages get a drawable, and that the viewer
 * is registered as active while resumed and cleared after pause and stop. Views are found by their
 * position in the layout, not by id.
 */
package melnevex.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import melnevex.lib.AppSession;
import melnevex.lib.IoUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Reading an issue: the viewer shows the pages the reader left in the issue folder (pagelist.ob and
 * the rendered bg/ images), right to left when asked, and is the app's active viewer while shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ObViewerMainViewTest {

    @Test
    public void issueFolderPagesAreShownInReadingOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        File dir = new File(app.getCacheDir(), "issue");
        JSONArray list = new JSONArray();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Any small decodable image serves; the same PNG bytes are written for every rendered
        // page.
        Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int i = 0; i < 3; i++) {
            PageInfo page = new PageInfo();
            page.setSourcePageIndex(i);
            // Each page's file is page_i.pdf in the issue folder; its rendered image lives under
            // bg/ with the same name.
            page.setFilePath(new File(dir, "page_" + i + ".pdf").getPath());
            list.put(page.parsePageInfoToJson());
            // Page 1 gets no image, so it stands for a page not yet rendered.
            if (i != 1) {
                IoUtils.writeBytes(new File(dir, "bg/page_" + i + ".pdf"), png.toByteArray(), false);
            }
        }
        // The page list is a JSON array of the three PageInfo entries, in source page order.
        IoUtils.writeBytes(new File(dir, "pagelist.ob"), list.toString().getBytes(StandardCharsets.UTF_8), true);

        Intent intent = new Intent(app, ObViewerMainView.class)
                .putExtra("gen_filePath", dir.getPath()).putExtra("isForceRTL", true);
        ActivityController<ObViewerMainView> controller = Robolectric.buildActivity(ObViewerMainView.class, intent);
        // The theme is set before setup() so it is in place when the activity is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ObViewerMainView viewer = controller.setup().get();

        // The content's first child is the viewer layout; child 0 must be the pager and child 1
        // the counter, so reordering that layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        // Three pages come from pagelist.ob, including the one with no image.
        assertEquals(3, pager.getAdapter().getCount());
        // right to left: the first page is the last one of the pager, and it opens there
        assertEquals(2, pager.getCurrentItem());
        // The counter shows the reading position, not the pager index: pager item 2 is page 1 of
        // 3.
        assertEquals("1 / 3", ((TextView) root.getChildAt(1)).getText().toString());
        // pages show the rendered image; a page not rendered yet stays blank
        assertNotNull(((ImageView) pager.getAdapter().instantiateItem(new FrameLayout(app), 2)).getDrawable());
        assertNull(((ImageView) pager.getAdapter().instantiateItem(new FrameLayout(app), 1)).getDrawable());
        assertSame(viewer, AppSession.getInstance().getActiveViewer());

        // Pager item 1 is reading position 2, so the counter reads "2 / 3".
        pager.setCurrentItem(1, false);
        assertEquals("2 / 3", ((TextView) root.getChildAt(1)).getText().toString());

        // Pausing and stopping the activity removes it as the active viewer.
        controller.pause().stop();
        assertNull(AppSession.getInstance().getActiveViewer());
    }
}
