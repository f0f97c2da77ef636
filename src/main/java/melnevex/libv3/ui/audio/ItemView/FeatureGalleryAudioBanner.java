/*
 * Builds an auto-scrolling, looping carousel of audio book banners with a row of bullet
 * indicators. The Gallery's adapter reports loopMultiplier copies of the list and maps each
 * position back to an item by modulo, and setInfo starts in the middle so the user can swipe
 * either way. Selecting a slide moves the bullet highlight, and tapping a slide opens the audio.
 * autoScrollTask advances one slide every five seconds while the view is attached. Touching the
 * gallery skips one automatic step and turns off the surrounding pull-to-refresh until the finger
 * lifts, so setPullToRefresh must be called before any touch arrives.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.ContentNavigator;

public class FeatureGalleryAudioBanner extends LinearLayout {
    private boolean scrollPaused;
    private final Context context;
    private Gallery gallery;
    private ArrayAdapter<AudioBookInfo> adapter;
    /**
     * The number of times the list repeats in the adapter; 4 items give a count of 4000.
     */
    private int loopMultiplier = 1000;
    private Handler handler;
    private List<ImageView> bullets = new ArrayList<>();
    private int current = 0;
    private List<AudioBookInfo> items = new ArrayList<>();
    private LinearLayout tabHost;
    private AudioItemListener itemSelectListener;

    private PullRefreshHelper pullToRefresh;

    public FeatureGalleryAudioBanner(Context context) {
        super(context);

        this.context = context;

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout root = (LinearLayout) li.inflate(AppResources.layout.audio_feature_gallery, this, true);

        handler = new Handler();

        tabHost = (LinearLayout) root.findViewById(AppResources.id.tabPanel);
        gallery = (Gallery) root.findViewById(AppResources.id.myGallery);
        // getItem and getView both go through itemAt, so every virtual position resolves to a real
        // item.
        adapter = new ArrayAdapter<AudioBookInfo>(context, 0) {

            @Override
            public AudioBookInfo getItem(int position) {
                return itemAt(position);
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                FeatureBookAudioItemViewBanner viewItem;
                // A recycled view is reused by cast; this adapter creates only
                // FeatureBookAudioItemViewBanner views, so the cast holds.
                if (view == null) {
                    viewItem = new FeatureBookAudioItemViewBanner(getContext());
                } else {
                    viewItem = (FeatureBookAudioItemViewBanner) view;
                }

                // let the item know the info it deals with
                viewItem.setInfo(itemAt(position));

                // return the view
                return viewItem;
            }

            @Override
            public int getCount() {
                // An empty list gives a count of 0, so the gallery requests no views and getView
                // never reaches itemAt.
                return loopMultiplier * items.size();
            }

            private AudioBookInfo itemAt(int position) {
                // Folds a virtual position back into the list: with 4 items, position 2001 gives
                // 2001 % 4 = 1, the second item.
                return items.get(position % items.size());
            }
        };

        gallery.setSpacing(1);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Bullets are indexed by real item, so the virtual position is folded the same way
                // itemAt folds it.
                selectIndicator(position % items.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Content opens only when the tapped view belongs to a FragmentActivity, which
                // ContentNavigator receives along with the item's link URL and the audio content
                // type.
                if (view.getContext() instanceof FragmentActivity){
                    ContentNavigator.openContent(
                            adapter.getItem(position).getLinkUrl()
                            ,null
                            ,0
                            ,(FragmentActivity) getContext()
                            , ContentType.AUDIO.getIntValue(), false
                    );
                }
            }
        });

        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Every touch event turns swipe-to-refresh off so a sideways drag on the banner is
                // not read as a pull; only up or cancel turns it back on.
                pullToRefresh.getSwipeRefreshLayout().setEnabled(false);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    pullToRefresh.getSwipeRefreshLayout().setEnabled(true);
                }
                if (v.getId() == AppResources.id.myGallery) {
                    // Flags the touch so the next autoScrollTask run skips its move.
                    scrollPaused = true;
                }
                // Returning false leaves the event to the Gallery, which still scrolls and reports
                // clicks.
                return false;
            }
        });
    }

    public void setItemSelectListener(AudioItemListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setPullToRefresh(PullRefreshHelper pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    protected void onAttachedToWindow() {
        // Starting paused means the first run right after attaching only clears the flag and
        // reschedules, so the first automatic move comes about five seconds later.
        scrollPaused = true;
        handler.post(autoScrollTask);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending run ends the repost chain; attaching again starts a new chain
        // through onAttachedToWindow.
        handler.removeCallbacks(autoScrollTask);
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // A touch since the last run skips exactly one move, because every run clears the flag
            // afterwards.
            if (!scrollPaused) {
                // move to next item using KEYCODE_DPAD_RIGHT to mimic action
                // from a finger touch (please look into android's gallery class)
                if (gallery.getSelectedItemPosition() == gallery.getCount() - 1)
                    gallery.setSelection(0);
                else
                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }

            // resume auto scrolling
            scrollPaused = false;
            // schedule next interval (5 sec)
            handler.postDelayed(autoScrollTask, 5000);
        }
    };



    /**
     * Bullets are rebuilt whenever the bullet count differs from the size of the new list.
     */
    public void setInfo(List<AudioBookInfo> items) {
        this.items = items;

        adapter.notifyDataSetChanged();

        // Only a change in size reselects. The middle position 500 × size shows the first item
        // with room to swipe both ways: 4 items give 2000, and 2000 % 4 = 0 matches bullet 0. A
        // list of the same size keeps the current position and bullets.
        if (bullets != null && bullets.size() != items.size()) {
            refreshBullets();
            gallery.setSelection(loopMultiplier / 2 * items.size());
        }
    }

    private void refreshBullets() {
        // current goes back to 0 so selectIndicator does not clear an index beyond the new bullet
        // list.
        tabHost.removeAllViews();
        bullets.clear();
        current = 0;

        int slideCount = items.size();
        // Every bullet gets equal padding on all sides from the tabIndicatorSide dimension, which
        // sets the gap between bullets.
        int tabLeftRight = (int) getResources().getDimension(AppResources.dimen.tabIndicatorSide);

        for (int i = 0; i < slideCount; ++i) {
            ImageView imgButton = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgButton.setLayoutParams(layoutParams);
            imgButton.setPadding(tabLeftRight, tabLeftRight, tabLeftRight, tabLeftRight);
            imgButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgButton.setImageResource(AppResources.drawable.feature_gallery_indicator_background);
            imgButton.setClickable(false);
            tabHost.addView(imgButton);
            bullets.add(imgButton);
        }
        // Moving the bullet row to the front of its parent keeps it drawn above its sibling views.
        tabHost.bringToFront();
    }

    private void selectIndicator(int position) {
        // Positions past the bullet list are ignored. Otherwise the old bullet is cleared before
        // the new one is selected, so only the tracked bullet stays selected.
        if (bullets == null || position >= bullets.size()) return;
        bullets.get(current).setSelected(false);
        bullets.get(position).setSelected(true);
        current = position;
    }


}
