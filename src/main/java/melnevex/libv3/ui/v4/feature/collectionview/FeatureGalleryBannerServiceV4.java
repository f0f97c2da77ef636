/*
 * Banner carousel that shows widget items in a Gallery that appears endless, advances by itself
 * every five seconds and marks the current item with a row of dot indicators. The adapter reports
 * the item count times loopMultiplier and maps each position back with a modulo. setInfo and
 * setInfoFreemium rebuild the items, the dots and the starting selection. autoScrollTask reposts
 * itself through the handler from attach until detach; a touch sets skipNextSlide so the next tick
 * does not advance, and while a finger is down the helper given to setPullToRefresh is disabled.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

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

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerServiceV4;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;

public class FeatureGalleryBannerServiceV4 extends LinearLayout {

    private Gallery gallery;
    private ArrayAdapter<FeatureItem> adapter;
    private PullRefreshHelper pullRefreshHelper;
    private LinearLayout indicatorContainer;
    private Handler handler;
    /**
     * The real item count is multiplied by this so the gallery looks endless; with 4 items the
     * gallery holds 4000 positions.
     */
    private int loopMultiplier = 1000;
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Index of the dot currently selected, so selectIndicator can clear it before selecting the
     * next one.
     */
    private int currentIndicator = 0;

    private ShopActionFactory.ActionHandler actionHandler;
    private List<FeatureItem> items = new ArrayList<>();
    public static final String BANNER_FLURRY = "BANNER_FLURRY";

    public void setItemSelectListener(ShopActionFactory.ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setPullToRefresh(PullRefreshHelper pullRefreshHelper){
        this.pullRefreshHelper = pullRefreshHelper;
    }

    /**
     * Set by a touch or by attaching; the next autoScrollTask run then skips advancing once and
     * clears it.
     */
    private boolean skipNextSlide;
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!skipNextSlide) {
                // At the last of the multiplied positions the gallery jumps back to position 0
                // instead of stepping past the end.
                if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
                    gallery.setSelection(0);
                } else {
                    // Sends a D-pad right key to the gallery, which moves to the next item with
                    // its own scroll.
                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
            }
            skipNextSlide = false;
            // Reposts itself, so the cycle continues until onDetachedFromWindow removes it.
            handler.postDelayed(autoScrollTask, 5000);
        }
    };

    public FeatureGalleryBannerServiceV4(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(AppResources.LayoutIds.featureGalleryBanner, this, true);
        handler = new Handler();
        indicatorContainer = view.findViewById(AppResources.ViewIds.indicatorContainer);
        gallery = view.findViewById(AppResources.ViewIds.gallery);

        adapter = new ArrayAdapter<FeatureItem>(context, 0) {
            @Override
            public FeatureItem getItem(int position) {
                return getFeatureItem(position);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                FeatureBookItemViewBannerServiceV4 view;
                if (convertView == null) {
                    // Recycled views are cast back to FeatureBookItemViewBannerServiceV4, the only
                    // view type this adapter creates.
                    view = new FeatureBookItemViewBannerServiceV4(getContext());
                } else {
                    view = (FeatureBookItemViewBannerServiceV4) convertView;
                }
                FeatureItem item = getFeatureItem(position);
                view.setInfo(item);
                return view;
            }

            @Override
            public int getCount() {
                // With 4 items the count is 4 * 1000 = 4000 positions.
                return items.size() * loopMultiplier;
            }

            public FeatureItem getFeatureItem(int position) {
                // Maps a multiplied position to a real item; with 4 items, position 2005 gives
                // 2005 % 4 = 1, the second item.
                return items.get(position % items.size());
            }
        };

        gallery.setSpacing(1);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The same modulo turns the selected position into the dot index, so the dots
                // follow the real item.
                selectIndicator(position % items.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem applies the modulo, so the handler receives the real item, with
                // an empty string as its second argument.
                FeatureItem item = adapter.getItem(position);

                if (actionHandler != null) {
                    actionHandler.handleItemClick(item, "");
                }
            }
        });

        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (pullRefreshHelper != null){
                    // Turning swipe refresh off while the finger is down keeps a horizontal drag
                    // over the banner from starting a pull-to-refresh; UP or CANCEL turns it back
                    // on.
                    pullRefreshHelper.getSwipeRefreshLayout().setEnabled(false);
                }
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
                    if (pullRefreshHelper != null){
                        pullRefreshHelper.getSwipeRefreshLayout().setEnabled(true);
                    }
                }
                if (view.getId() == AppResources.ViewIds.gallery) {
                    // Any touch on the gallery holds back auto-advance for one tick.
                    skipNextSlide = true;
                }
                // Returning false lets the gallery still handle the touch itself.
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // The run posted here comes right away, so with the flag set it only schedules the next
        // tick without moving the banner.
        skipNextSlide = true;
        handler.post(autoScrollTask);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback ends the self-reposting loop while the view is off the window.
        handler.removeCallbacks(autoScrollTask);
    }

    public void setInfo(List<WidgetInfoServiceV4> list) {
        items.clear();
        for (WidgetInfoServiceV4 item : list) {
            // Each widget is wrapped with ContentType.NONE.
            items.add(new WidgetInfoServiceV4Item(item, ContentType.NONE.getIntValue()));
        }

        adapter.notifyDataSetChanged();

        // Indicators are rebuilt whenever their count differs from the new list's size, and the
        // gallery then starts mid-range so it can scroll left as well as right.
        if (indicatorViews != null && indicatorViews.size() != items.size()) {
            createIndicators();
            // The selection is reset only when the count changes, so a reload with the same number
            // of items keeps the current position. With 4 items it starts at 1000 / 2 * 4 = 2000,
            // and 2000 % 4 = 0 puts the first item and first dot in front.
            gallery.setSelection(loopMultiplier / 2 * items.size());
        }
    }

    public void setInfoFreemium(List<WidgetFreemiumInfo> list, int primaryCategoryId) {
        items.clear();
        for (WidgetFreemiumInfo item : list) {
            // Each freemium entry is converted with the given primary category id before wrapping.
            items.add(new WidgetInfoServiceV4Item(item.toWidgetInfoServiceV4(primaryCategoryId), ContentType.NONE.getIntValue()));
        }

        adapter.notifyDataSetChanged();

        if (indicatorViews != null && indicatorViews.size() != items.size()) {
            createIndicators();
            gallery.setSelection(loopMultiplier / 2 * items.size());
        }
    }

    private void createIndicators() {
        indicatorContainer.removeAllViews();
        indicatorViews.clear();
        // Reset to 0 so it cannot point past a new, possibly shorter, row of dots.
        currentIndicator = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding((int) getResources().getDimension(AppResources.DimenResources.indicatorPadding), (int) getResources().getDimension(AppResources.DimenResources.indicatorPadding), (int) getResources().getDimension(AppResources.DimenResources.indicatorPadding), (int) getResources().getDimension(AppResources.DimenResources.indicatorPadding));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(AppResources.ImageRes.bannerIndicator);
            imageView.setClickable(false);
            indicatorContainer.addView(imageView);
            indicatorViews.add(imageView);
        }

        // Raises the dot row above its siblings so the gallery does not draw over it.
        indicatorContainer.bringToFront();
    }

    private void selectIndicator(int position) {
        // A position with no matching dot is ignored, so a selection arriving while dots and items
        // differ in count does nothing.
        if (indicatorViews == null || position >= indicatorViews.size()) {
            return;
        }
        // The previous dot is cleared first so only one dot is selected at a time.
        indicatorViews.get(currentIndicator).setSelected(false);
        indicatorViews.get(position).setSelected(true);
        currentIndicator = position;
    }
}
