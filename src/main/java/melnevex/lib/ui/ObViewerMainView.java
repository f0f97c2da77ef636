package melnevex.lib.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.AppSession;
import melnevex.lib.IoUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.PageInfo;

/**
 * The PDF issue viewer: the pages, one per screen, from the images the reader renders into
 * the issue folder (extra "gen_filePath": pagelist.ob, kept encoded, lists the pages; a page's image is the file
 * of the same name under bg/ next to the page file). "isForceRTL" turns pages right to left. A tap
 * shows or hides the page number bar; Back hides the bar first, then closes the viewer. While shown
 * the viewer is the app's active viewer, reporting the reader that opened it (AppSession).
 */
public class ObViewerMainView extends ObAppCompatActivity implements AppSession.Viewer {
    public static final String EXTRA_FILE_PATH = "gen_filePath";
    public static final String EXTRA_FORCE_RTL = "isForceRTL";
    public static final String EXTRA_BUFFET = "buffet";
    private static final String PAGE_LIST_FILE = "pagelist.ob";
    private static final String BACKGROUND_DIR = "bg";
    private static final String KEY_CHANGING_LAYOUT = "changing_layout";
    private static final String KEY_PAGE = "page";

    /**
     * True when this instance replaces one recreated for a layout change (rotation, size).
     */
    protected boolean isChangingLayout;

    private final List<PageInfo> pages = new ArrayList<>();
    private ViewPager pager;
    private TextView pageBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChangingLayout = savedInstanceState != null && savedInstanceState.getBoolean(KEY_CHANGING_LAYOUT, false);
        loadPages();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageBar(position);
                ObViewerMainView.this.onPageSelected(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pageBar = new TextView(this);
        pageBar.setTextColor(Color.WHITE);
        pageBar.setBackgroundColor(Color.argb(160, 0, 0, 0));
        pageBar.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        pageBar.setPadding(padding, padding, padding, padding);
        pageBar.setVisibility(View.GONE);
        root.addView(pageBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        int first = isRightToLeft() ? Math.max(pages.size() - 1, 0) : 0;
        int start = savedInstanceState != null ? savedInstanceState.getInt(KEY_PAGE, first) : first;
        pager.setCurrentItem(start, false);
        updatePageBar(start);
        setResult(Activity.RESULT_OK);
    }

    private boolean isRightToLeft() {
        return getIntent().getBooleanExtra(EXTRA_FORCE_RTL, false);
    }

    /**
     * Reads the page list of the issue folder; pages right to left are listed last page first.
     */
    private void loadPages() {
        pages.clear();
        String folder = getIntent().getStringExtra(EXTRA_FILE_PATH);
        File list = folder == null ? null : new File(folder, PAGE_LIST_FILE);
        if (list != null && list.exists()) {
            try {
                byte[] data = IoUtils.readFile(list, true);
                JSONArray array = new JSONArray(data == null ? "[]" : new String(data, StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject page = array.optJSONObject(i);
                    if (page != null) {
                        pages.add(new PageInfo(page, false));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isRightToLeft()) {
            Collections.reverse(pages);
        }
    }

    private static File imageOf(PageInfo page) {
        if (page.getFilePath() == null) {
            return null;
        }
        File pageFile = new File(page.getFilePath());
        return new File(new File(pageFile.getParent(), BACKGROUND_DIR), pageFile.getName());
    }

    private void updatePageBar(int position) {
        if (pageBar != null && !pages.isEmpty()) {
            int number = isRightToLeft() ? pages.size() - position : position + 1;
            pageBar.setText(number + " / " + pages.size());
        }
    }

    /**
     * A page became the one on screen.
     */
    protected void onPageSelected(int position) {
    }

    /**
     * Where the issue was opened from, as analytics name it.
     */
    public String getViewerSource() {
        return getIntent().getBooleanExtra(EXTRA_BUFFET, false) ? "Buffet" : "A-La-Carte";
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "Viewer/" + getViewerSource();
    }

    /**
     * Closes what the viewer shows over the pages; true when nothing is left and Back may close
     * the viewer.
     */
    protected boolean handleBackPress() {
        if (pageBar != null && pageBar.getVisibility() == View.VISIBLE) {
            pageBar.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public AppSession.Reader getReader() {
        return AppSession.getInstance().getOpenReader();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppSession.getInstance().setActiveViewer(this);
    }

    @Override
    protected void onStop() {
        if (AppSession.getInstance().getActiveViewer() == this) {
            AppSession.getInstance().setActiveViewer(null);
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_CHANGING_LAYOUT, isChangingConfigurations());
        if (pager != null) {
            outState.putInt(KEY_PAGE, pager.getCurrentItem());
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ObViewerMainView.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            File file = imageOf(pages.get(position));
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                image.setImageBitmap(bitmap);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageBar.setVisibility(pageBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
