/*
 * Draws a freemium time bar above a buy-package area that animates between a collapsed state,
 * showing only the promotion line, and an expanded state with the full content and arrow. It
 * starts in default mode, where it stays collapsed; setOnedayPromotionContent switches to
 * promotion mode, after which scrolling an attached RecyclerView collapses it going down and
 * expands it near the top. Heights are read in posted runnables after the first layout, and
 * updateListPadding keeps the list's top padding equal to the banner's current height. Time-left
 * text comes from the login session and freemium state.
 */
package melnevex.libv3.buffet.custom;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viewanim.ViewAnimSet;
import com.viewanim.ViewAnim;

import java.text.DecimalFormat;

import logging.Logger;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.freemium.FreemiumManager;

@RemoteViews.RemoteView
public class FreemiumPromotionBanner extends LinearLayout implements View.OnClickListener {
    public static final String ZERO_TIME = "00:00:00";
    private TextView timeLeftText;
    private LinearLayout timeBar;
    private ImageView closeButton;
    private RelativeLayout buyPackageLayout;
    private TextView priceText;
    private LinearLayout contentLayout;
    private TextView promotionText;
    private ImageView arrowIcon;
    private RecyclerView recyclerView;
    /**
     * True until a promotion price arrives; in this mode the banner is kept collapsed and
     * scrolling never expands it.
     */
    private boolean defaultMode = true;
    /**
     * Time bar height captured after first layout; show animates back to it and the list padding
     * adds it while the bar is visible. It is 0 until that layout has run.
     */
    private int expandedHeight;
    /**
     * Full laid-out height of the buy-package area, the target of expandContent and the list
     * padding outside default mode.
     */
    private int collapsedHeight;
    private boolean collapsed;

    /**
     * Time bar state set by hide and show; isTimeBarVisible reads this flag, not the view's
     * visibility.
     */
    private boolean hidden;


    public FreemiumPromotionBanner(Context context) {
        super(context);

        initViews();
    }

    public FreemiumPromotionBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public FreemiumPromotionBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FreemiumPromotionBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.freemium_promotion_banner, this);
        timeBar = (LinearLayout) findViewById(AppResources.ViewIds.time_bar);
        timeLeftText = (TextView) findViewById(AppResources.ViewIds.time_left_text);
        closeButton = (ImageView) findViewById(AppResources.ViewIds.close_button);
        closeButton.setOnClickListener(this);
        buyPackageLayout = (RelativeLayout) findViewById(AppResources.ViewIds.buy_package_layout);
        contentLayout = (LinearLayout) findViewById(AppResources.ViewIds.content_layout);
        promotionText = (TextView) findViewById(AppResources.ViewIds.promotion_text);
        priceText = (TextView) findViewById(AppResources.ViewIds.price_text);
        arrowIcon = (ImageView) findViewById(AppResources.ViewIds.arrow_icon);

        // Posted so the heights are read after the inflated layout has been measured; reading them
        // now would give 0.
        timeBar.post(new Runnable() {
            @Override
            public void run() {
                expandedHeight = timeBar.getHeight();
            }
        });

        buyPackageLayout.post(new Runnable() {
            @Override
            public void run() {
                collapsedHeight = buyPackageLayout.getHeight();
                // Collapsing only after collapsedHeight is recorded keeps the full height
                // available for later expandContent calls.
                collapseContent();
            }
        });

        promotionText.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if a promotion price was set before this runs, so the default text never
                // overwrites it.
                if (defaultMode) {
                    promotionText.setText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.promotion_default_text));
                }
            }
        });

        Logger.trace("pzd32", "timeup");
        setCurrentTimeLeft(ZERO_TIME);
    }

    public void showBanner() {
        show();
    }

    public void updateTimeLeft(String timeLeft) {


        ObClientMeService clientMeService = ObClientMeService.getInstance();
        // The buy-package area is hidden for a logged-in user with positive credit and shown at
        // zero or below; for a signed-out user its visibility is left as is.
        if (clientMeService.getSession().isLoggedIn()) {
            double currentCredit = clientMeService.getSession().getUserInfo().getCredit().getAmount();
            if (currentCredit > 0) {
                buyPackageLayout.setVisibility(View.GONE);

            } else {
                buyPackageLayout.setVisibility(View.VISIBLE);
            }
        }

        // A null or empty time shows as 00:00:00.
        if (!TextUtils.isEmpty(timeLeft)) {
            Logger.trace("pzd32", "time not up");
            setCurrentTimeLeft(timeLeft);
        } else {
            Logger.trace("pzd32", "timeup gg");
            setCurrentTimeLeft(ZERO_TIME);
        }
    }

    public void setAlwaysCollapse() {
        defaultMode = true;
        // Only acts when expanded, and refreshes the list padding for the default-mode height.
        if (!collapsed) {
            promotionText.setText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.promotion_default_text));
            forceCollapse();
            collapsed = true;
            if (recyclerView != null) {
                updateListPadding(recyclerView, false);
            }
        }
    }

    public boolean isDefaultMode() {
        return defaultMode;
    }

    public void setOnedayPromotionContent(final double price, final String currency) {
        // With a null currency the banner is collapsed instead.
        if (Double.valueOf(price) != null && currency != null) {
            // Only the first price in default mode is applied; later calls do nothing until
            // setAlwaysCollapse returns to default mode.
            if (defaultMode) {
                defaultMode = false;
                promotionText.post(new Runnable() {
                    @Override
                    public void run() {
                        String promotion = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.promotion_default_text) + " " + MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.promotion_price_label) + " " + formatPrice(price) + " " + currency;
                        promotionText.setText(promotion);
                        collapsed = false;

                        expandContent();

                        if (recyclerView != null) {
                            updateListPadding(recyclerView, false);
                        }
                    }
                });

                priceText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fills the PRICE and CURRENCY placeholders of the button format string
                        // with the formatted price and the currency as given.
                        String buttonText = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.buy_package_price_format).replace("PRICE", formatPrice(price)).replace("CURRENCY", currency);
                        priceText.setText(buttonText);
                    }
                });
            }
        } else {

            collapseContent();
        }
    }


    /**
     * Groups thousands and keeps at most two decimals: in a locale with comma grouping, 1234.567
     * becomes 1,234.57 and 99.0 becomes 99.
     */
    protected String formatPrice(double price) {
        return new DecimalFormat("#,###,###.##").format(price);
    }


    /**
     * Picks the text now and sets it in a post on timeLeftText; when freemium is available the
     * time itself is not shown, only the extend or available message, chosen by whether time
     * extension is enabled.
     */
    public void setCurrentTimeLeft(String timeLeft) {
        ObClientMeService clientMeService = ObClientMeService.getInstance();
        if (clientMeService.getSession().isLoggedIn()) {
            String text;
            if (FreemiumManager.getInstance().isAvailable()) {
                if (FreemiumManager.getInstance().isTimeExtendEnabled()) {
                    text = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_time_extend_text);
                } else {

                    text = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_available_text);
                }
            } else {
                Logger.trace("pzd32", "set time");
                text = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.time_left_prefix) + " " + DateUtils2.toShortTime(timeLeft) + " " + MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.time_left_suffix);
            }
            timeLeftText.post(new Runnable() {
                @Override
                public void run() {
                    timeLeftText.setText(text);
                }
            });
        } else {
            timeLeftText.post(new Runnable() {
                @Override
                public void run() {
                    // Signed-out users get the unavailable message, passed as a string resource
                    // id.
                    timeLeftText.setText(AppResources.StringIds.time_left_unavailable);
                }
            });

        }
    }

    /**
     * This replaces the banner's own listener, so the close button no longer hides the time bar
     * unless the new listener does so.
     */
    public void setOnCloseButtonClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnBuyPackageButtonClickListener(OnClickListener listener) {
        buyPackageLayout.setOnClickListener(listener);
    }

    public void setOnTimeBarCLickListener(OnClickListener listener) {
        timeBar.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Closing hides only the time bar; the buy-package area stays.
        if (v == closeButton) {
            hide();
        }
    }

    public void attachRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!defaultMode) {
                    // The attached list must use a LinearLayoutManager, or this cast fails.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Collapses after a downward scroll step of at least 15 px once item 0 is no
                    // longer first visible, and expands after an upward step of 15 px or more
                    // while item 0 is first visible; the collapsed flag keeps each animation from
                    // restarting.
                    if (!collapsed && dy >= 15 && layoutManager.findFirstVisibleItemPosition() > 0) {
                        collapsed = true;
                        collapseContent();
                    } else if (collapsed && dy <= -15 && layoutManager.findFirstVisibleItemPosition() < 1) {
                        collapsed = false;
                        expandContent();
                    }
                } else {
                    // In default mode any scroll collapses the banner if something expanded it.
                    if (!collapsed) {
                        forceCollapse();
                    }
                }
            }
        });

        // Padding is set after layout, with animate true so the list also scrolls to its top.
        post(new Runnable() {
            @Override
            public void run() {
                updateListPadding(recyclerView, true);
            }
        });
    }

    private void forceCollapse() {
        collapsed = true;
        collapseContent();
    }


    /**
     * Waits 100 ms before reading heights. The default-mode padding repeats the collapsed height
     * formula of collapseContent: 40 px text, 8 px top and bottom padding and 6 dp at density 2
     * (12 px) give 68 px, plus a 48 px time bar when visible gives 116 px.
     */
    private void updateListPadding(final RecyclerView recyclerView, final boolean animate) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Null when hide or show runs before any list is attached.
                if (recyclerView != null) {
                    int padding = 0;
                    if (defaultMode) {
                        padding = promotionText.getHeight() + buyPackageLayout.getPaddingTop() + buyPackageLayout.getPaddingBottom() + dpToPx(6);
                    } else {
                        padding = collapsedHeight;
                    }

                    if (isTimeBarVisible()) {
                        padding += expandedHeight;
                    }

                    recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    recyclerView.requestLayout();
                    recyclerView.invalidate();

                    if (animate) {
                        // Scrolls to the top a further 100 ms after the padding change.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        }, 100);
                    }
                }
            }
        }, 100);
    }

    public boolean isBuyPackageVisible() {
        return buyPackageLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isTimeBarVisible() {
        return !hidden;
    }

    public void setBuyPackageVisible(boolean visible) {
        if (visible) {
            buyPackageLayout.setVisibility(View.VISIBLE);
        } else {
            buyPackageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and disabling it stops clicks as well.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setEnabled(true);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setEnabled(false);
        }
    }

    private void collapseContent() {
        // Collapsed height: promotion text height plus the buy-package area's vertical padding
        // plus 6 dp.
        int startHeight = promotionText.getHeight() + buyPackageLayout.getPaddingTop() + buyPackageLayout.getPaddingBottom() + dpToPx(6);

        promotionText.setBackgroundResource(android.R.color.transparent);

        ViewAnim anim_buyPackageLayout = new ViewAnim(buyPackageLayout);
        anim_buyPackageLayout.height(startHeight);
        ViewAnim anim_arrowIcon = new ViewAnim(arrowIcon).alpha(0);
        ViewAnim anim_contentLayout = new ViewAnim(contentLayout).alpha(0);

        ViewAnim anim_promotionText = new ViewAnim(promotionText);
        anim_promotionText.heightOf(anim_buyPackageLayout).alpha(1);


        // All four animations start at offset 0 and run as one set: the area animates to that
        // height, content and arrow fade out, and the promotion text fades in.
        ViewAnimSet animSet = new ViewAnimSet(0, anim_buyPackageLayout);
        animSet.add(0, anim_contentLayout);
        animSet.add(0, anim_arrowIcon);
        animSet.add(0, anim_promotionText);

        animSet.start();
    }

    /**
     * Reverse of collapseContent: the area animates back to collapsedHeight, content and arrow
     * fade in, and the promotion text, now with its background, fades out.
     */
    private void expandContent() {
        promotionText.setBackgroundResource(AppResources.ImageRes.promotion_text_background);

        ViewAnim anim_buyPackageLayout = new ViewAnim(buyPackageLayout);
        anim_buyPackageLayout.height(collapsedHeight);
        ViewAnim anim_arrowIcon = new ViewAnim(arrowIcon).alpha(1);
        ViewAnim anim_contentLayout = new ViewAnim(contentLayout).alpha(1);

        ViewAnim anim_promotionText = new ViewAnim(promotionText);
        anim_promotionText.heightOf(anim_buyPackageLayout).alpha(0);

        ViewAnimSet animSet = new ViewAnimSet(0, anim_buyPackageLayout);
        animSet.add(0, anim_contentLayout);
        animSet.add(0, anim_arrowIcon);
        animSet.add(0, anim_promotionText);

        animSet.start();

    }

    public void hide() {
        // The flag makes repeated calls no-ops; the time bar's height animates to 0 over 200 ms
        // and the list padding is refreshed when it ends.
        if (!hidden) {
            hidden = true;
            ViewAnim timeBarAnimator = new ViewAnim(timeBar);
            timeBarAnimator.height(0);
            timeBarAnimator.duration(200).start(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateListPadding(recyclerView, false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void show() {
        // Only runs after hide, since hidden starts false; it animates back to the measured
        // expandedHeight over 200 ms.
        if (hidden) {
            hidden = false;
            ViewAnim timeBarAnimator = new ViewAnim(timeBar);
            timeBarAnimator.height(expandedHeight);
            timeBarAnimator.duration(200).start(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateListPadding(recyclerView, false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Converts dp to whole pixels for the current density, truncating: 6 dp at density 1.5 is 9
     * px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
