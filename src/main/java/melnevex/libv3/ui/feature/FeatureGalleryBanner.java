/*
 * Shows a list of widgets in a sliding Gallery whose rows are FeatureBookItemViewBanner views, and
 * drives it with a Runnable that reposts itself on a Handler. The adapter is backed by the items
 * list, so setInfo refills that list in place and then notifies. Attaching to a window starts the
 * slide loop and detaching removes it. A touch or a new attach sets skipNextSlide, which holds
 * back exactly one automatic step.
 */
package melnevex.libv3.ui.feature;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBanner;

/**
 * Banner carousel of a feature page (shop widgets): one banner image per widget, advancing every
 * five seconds; a tap opens the widget through the listener.
 */
public class FeatureGalleryBanner extends LinearLayout {

    private final Gallery gallery;
    private final ArrayAdapter<WidgetInfo> adapter;
    /**
     * Created without a Looper argument, so it posts to the thread that built the view.
     */
    private final Handler handler = new Handler();
    /**
     * Shared with the adapter and the click listener. setInfo changes this list in place rather
     * than replacing it, so the adapter keeps seeing the same list.
     */
    private final List<WidgetInfo> items = new ArrayList<>();
    private SimpleFeatureBookListener listener;
    private boolean skipNextSlide;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Skips the step when a skip is pending or there are no items, but still clears the
            // flag and reposts, so the loop keeps running.
            if (!skipNextSlide && gallery.getCount() > 0) {
                // At the last item it jumps back to the start; with 3 items, position 2 wraps to
                // 0.
                if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
                    gallery.setSelection(0);
                } else {
                    // A synthetic D-pad right press makes the Gallery scroll one item with its own
                    // animation.
                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
            }
            skipNextSlide = false;
            // Reposts itself every 5000 ms until onDetachedFromWindow removes it.
            handler.postDelayed(autoScrollTask, 5000);
        }
    };

    public FeatureGalleryBanner(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.LayoutIds.featureGalleryBanner, this, true);
        gallery = view.findViewById(AppResources.ViewIds.gallery);
        adapter = new ArrayAdapter<WidgetInfo>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookItemViewBanner banner = convertView instanceof FeatureBookItemViewBanner
                        ? (FeatureBookItemViewBanner) convertView : new FeatureBookItemViewBanner(getContext());
                banner.setInfo(getItem(position));
                return banner;
            }
        };
        gallery.setSpacing(1);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes items directly, the same list the adapter shows.
                    WidgetInfo widget = items.get(position);
                    listener.open(widget, widget.getTitle());
                }
            }
        });
        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                skipNextSlide = true;
                // Returning false leaves the event to the Gallery, so swipes and taps still work;
                // the flag only defers the next automatic step.
                return false;
            }
        });
    }

    public void setInfo(List<WidgetInfo> widgets) {
        items.clear();
        items.addAll(widgets);
        adapter.notifyDataSetChanged();
    }

    public void setItemSelectListener(SimpleFeatureBookListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The task runs at once, so this flag turns that first run into a no-op and the first
        // slide comes 5 seconds later.
        skipNextSlide = true;
        handler.post(autoScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop; without this the Handler would keep reposting while the view is off
        // screen.
        handler.removeCallbacks(autoScrollTask);
    }
}
