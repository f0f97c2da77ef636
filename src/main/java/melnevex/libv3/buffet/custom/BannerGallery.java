/*
 * Shows a horizontally scrolling, apparently endless banner carousel with page dots and a timed
 * auto-advance. setInfo supplies the banners, starts the slide loop, re-centres the gallery and
 * rebuilds the dots. The adapter maps every repeated position back to a real banner with a modulo,
 * and the selection listener uses the same modulo to light the matching dot. One handler runnable
 * advances the gallery every five seconds, and the shared userTouched flag lets a touch postpone
 * the next advance by one period.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.ookbeeme.service.catalogapi.BannerInfo;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.AppResources;

public class BannerGallery extends LinearLayout {
    private List<BannerInfo> banners = new ArrayList<BannerInfo>();
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Number of times the banner list is repeated in the adapter; the larger it is, the further a
     * user can swipe before reaching either end.
     */
    private int loopFactor = 1000;
    private Gallery gallery;
    private ArrayAdapter adapter;
    private Handler handler = new Handler();
    private PullRefreshHelper pullToRefreshLayout;
    private BannerChangeListener bannerChangeListener;
    private List<ImageView> dots = new ArrayList();
    private LinearLayout dotsContainer;
    private int selectedIndex = 0;


    public BannerGallery(Context context){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout v = (LinearLayout) inflater.inflate(AppResources.LayoutIds.banner_gallery, this, true);
        gallery = (Gallery) v.findViewById(AppResources.ViewIds.gallery);
        dotsContainer = (LinearLayout) v.findViewById(AppResources.ViewIds.dots_container);

        adapter = new ArrayAdapter<BannerInfo>(context, 0) {
            @Override
            public BannerInfo getItem(int position) {
                return getBanner(position);
            }

            // Banners are repeated so the gallery appears endless
            @Override
            public int getCount() {
                if (banners.isEmpty()) {
                    return 0;
                } else {
                    return (banners.size() * loopFactor);
                }
            }

            public View getView(final int position, View v, ViewGroup parent) {

                if (v == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(AppResources.LayoutIds.banner_gallery_item, null, false);
                }
                final ImageView banner = (ImageView) v.findViewById(AppResources.ViewIds.banner_image);
                // Image loading errors thrown here are only printed, so the row view is still
                // returned without a picture.
                try {
                    Glide.with(getContext()).load(getBanner(position).getImageUrl()).into(banner);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return v;
            }

            public BannerInfo getBanner(int position) {
                // Null when there are no banners, since the modulo below would otherwise divide by
                // zero.
                if (banners.size() == 0)
                    return null;
                // Maps a repeated position to a real banner: with 3 banners, position 1501 gives
                // 1501 % 3 = 1, the second banner.
                return banners.get(position % banners.size());
            }
        };

        gallery.setAdapter(adapter);
        gallery.setSpacing(1);
        gallery.setSelection(2);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("Changed----->", position + "");
                // Converts the repeated gallery position into a dot index with the same modulo the
                // adapter uses.
                selectDot(position % banners.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = adapter.getItem(i);
            }
        });

        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();


                // Pull-to-refresh is switched off for the whole gesture, so a drag across the
                // banners is not taken as a pull, and switched back on at up or cancel.
                if(pullToRefreshLayout!=null)
                    pullToRefreshLayout.getSwipeRefreshLayout().setEnabled(false);

                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    if(pullToRefreshLayout!=null)
                        pullToRefreshLayout.getSwipeRefreshLayout().setEnabled(true);
                }

                if (view.getId() == AppResources.ViewIds.gallery) {
                    // Marks activity so the next auto-slide tick skips its advance; returning
                    // false below leaves the touch to the gallery's own scrolling.
                    userTouched = true;
                }
                return false;
            }
        });

    }

    /**
     * Replaces the gallery's built-in click listener set in the constructor.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        gallery.setOnItemClickListener(this.onItemClickListener);
    }

    public void setPullToRefresh(PullRefreshHelper pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;

    }

    public void setOnBannerChangeListener(BannerChangeListener bannerChangeListener) {
        this.bannerChangeListener = bannerChangeListener;
    }

    public void setStartOrStopBanner(boolean on) {
        if (on) {
            startSliding();
        } else {
            handler.removeCallbacks(autoSlideRunnable);
        }
    }

    private void startSliding() {
        // A single banner, or none, has nothing to slide to, so no loop is started.
        if (handler == null || banners.size() <= 1){
            return;
        }

        // Setting the flag makes the immediate first tick only reschedule, so the first real
        // advance comes about five seconds after starting.
        userTouched = true;
        handler.post(autoSlideRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.log("bannerrun", "onAttachedToWindow");
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.log("bannerrun", "onDetachedFromWindow");
        // Pending ticks are cleared on detach so the loop stops while the view is off screen.
        handler.removeCallbacks(autoSlideRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Each tick advances one item unless a touch was seen since the previous tick, then clears the
     * flag and schedules itself again in 5000 ms.
     */
    private Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!userTouched) {
                Logger.log("bannerrun", "slide banner");
                if (bannerChangeListener != null) {
                    bannerChangeListener.onBannerChanged();
                }

                // On the last repeated position it jumps back to position 0; otherwise a right
                // d-pad key press moves the gallery one item with its normal motion.
                if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
                    gallery.setSelection(0);
                } else {
                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
            }
            userTouched = false;
            handler.postDelayed(autoSlideRunnable, 5000);
        }
    };
    private boolean userTouched;

    public void setInfo(List<BannerInfo> bannerList) {
        banners = bannerList;
        startSliding();
        adapter.notifyDataSetChanged();
        // The centre selection is always a multiple of the banner count, so it shows the first
        // banner with room to swipe both ways: with 4 banners, 1000 * 4 / 2 = 2000 and 2000 % 4 =
        // 0.
        gallery.setSelection(loopFactor * banners.size() / 2);
        // Dots are rebuilt whenever the number of banners differs from the number of dots.
        if (dots != null && dots.size() != banners.size()) {
            // Reset before rebuilding so selectDot never clears a dot index that no longer exists.
            selectedIndex = 0;
            createDots();
        }
    }

    /**
     * Told before each automatic advance only; manual swipes do not call it.
     */
    public interface BannerChangeListener {
        void onBannerChanged();
    }

    /**
     * Creates one dot per banner, whose selected state selectDot toggles; the container is brought
     * to front so the dots draw over the gallery.
     */
    private void createDots() {
        dotsContainer.removeAllViews();
        dots.clear();
        for (int i = 0, count = banners.size(); i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            int padding = (int) getResources().getDimension(AppResources.DimenResources.dot_padding);
            dot.setPadding(padding, padding, padding, padding);
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dot.setImageResource(AppResources.ImageRes.dot_indicator);
            dot.setClickable(false);
            dotsContainer.addView(dot);
            dots.add(dot);
        }

        dotsContainer.bringToFront();
    }

    private void selectDot(int index) {
        // Ignores indexes with no matching dot, such as before any dots have been built.
        if (dots == null || index >= dots.size() || dots.isEmpty())
            return;
        dots.get(selectedIndex).setSelected(false);
        dots.get(index).setSelected(true);
        selectedIndex = index;
    }

}
