package melnevex.libv3.ui.v4.detail.ui.common.action;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FreemiumListener;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.v4.detail.ui.common.info.DetailInfo;

import logging.Logger;

public class FreemiumTimerFragment extends DetailActionFragment {
    /**
     * Token in the timer tooltip text that is replaced with the configured free-time duration.
     */
    private final String timeUnit = "MINUTE";
    private boolean adsTooltipShown, timerTooltipShown;
    private String tooltipText;
    private FreemiumConfig freemiumConfig;
    private int pendingCount;

    public static FreemiumTimerFragment newInstance2(DetailInfo action, ContentType contentType, com.c.a.a_2.c_2<String> callback, FreemiumListener freemiumListener) {
        FreemiumTimerFragment freemiumTimerFragment = new FreemiumTimerFragment();
        freemiumTimerFragment.setupData(action, contentType, callback);
        freemiumTimerFragment.setReadyListener(freemiumListener);
        return freemiumTimerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        freemiumConfig = FreemiumManager.getInstance().getConfig();
        // Reset on every creation. showTimeIcon sets it to true at its end, so only its first call
        // after this can show the icon and tooltips.
        isFreeTrial = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("pzd31","screen changed");
        // When both tooltips exist, adsTooltip is handled first. secondaryTooltip is checked again
        // afterwards, so it is also handled when the ads branch was taken.
        if (adsTooltip != null && secondaryTooltip != null) {
            Logger.log("pzd31","ssfasfewfrwfff");
            if (adsTooltip.c()) {
                Logger.log("pzd28","screen changed and ads show");
                adsTooltip.b();

            }
            else if (secondaryTooltip.c()) {
                Logger.log("pzd31","ssfffsdfswfrewfrf");
                Logger.log("pzd28","screen changed and timer show");
                secondaryTooltip.b();

            }

            if (secondaryTooltip.c()) {
                Logger.log("pzd31","ssffff");
                secondaryTooltip.b();

            }

        } else if (adsTooltip != null) {
            if (adsTooltip.c()) {
                Logger.log("pzd28","screen changed and ads show");
                adsTooltip.b();
            }
        }

        // Runs after the branches above, so secondaryTooltip is also covered when adsTooltip is
        // null.
        if (secondaryTooltip != null) {
            Logger.log("pzd31","sssss");
            if (secondaryTooltip.c()) {
                secondaryTooltip.b();
            }
        }
    }

    @Override
    protected void updateActionState() {
        super.updateActionState();
    }

    public void showTimeIcon(boolean visible) {
        Logger.log("pzd31","time icon first");
        if (backgroundImage != null) {
            FreemiumConfig config = FreemiumManager.getInstance().getConfig();
            // If the text contains the token, the token is replaced with the duration from config.
            // With no config, the default string is used instead. Text without the token is used
            // as is.
            tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip);

            if (tooltipText.contains(timeUnit)) {
                if (config != null) {
                    tooltipText = tooltipText.replace(timeUnit, DateUtils2.toDurationText(config.getDisplayVipFreeTime()));
                } else {
                    tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip_default);
                }
            }
            // Each click builds a new tooltip and overwrites the field. Only the latest instance
            // is reachable from onConfigurationChanged.
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adsTooltip = new SimpleTooltip.Builder(getActivity())
                            .a(helpIcon)
                            .j(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .l(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .a(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                            .a(getContext().getString(AppResources.StringIds.freemium_ads_tooltip))
                            .c(80)
                            .e(true)
                            .d(false)
                            .a();
                    adsTooltip.a();//show
                }
            });

            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads tooltipText when clicked, so it shows whatever showTimerTooltip or
                    // showTooltip last stored there.
                    secondaryTooltip = new SimpleTooltip.Builder(getActivity())
                            .a(backgroundImage)
                            .j(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .l(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .a(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                            .a(tooltipText)
                            .c(80)
                            .e(true)
                            .d(false)
                            .a();
                    secondaryTooltip.a();//show
                }
            });
            // Showing needs visible and a false isFreeTrial. Hiding needs only visible to be
            // false. Both are skipped when backgroundImage is null, yet isFreeTrial still becomes
            // true.
            if (visible) {
                if (!isFreeTrial) {
                    // The ads tooltip takes priority. The timer tooltip is shown only once the ads
                    // one is no longer due.
                    if (AppPreferences.shouldShowAdsTooltip(getActivity())) {
                        Logger.log("pzd31", "show tooltip");
                        showTooltip();
                    } else if(AppPreferences.shouldShowTimerTooltip(getActivity()) && !AppPreferences.shouldShowAdsTooltip(getActivity())) {
                        Logger.log("pzd31", "show only time ");
                        showTimerTooltip();
                    }
                    Logger.log("pzd31", "time not gone");
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.log("pzd31", "time gone");
                backgroundImage.setVisibility(View.GONE);
            }
        }
        isFreeTrial = true;
    }

    private void showTimerTooltip() {
        // Cleared before the guard, so every call marks the ads tooltip as done, even a repeated
        // one.
        AppPreferences.setShowAdsTooltip(getActivity(), false);
        Logger.log("pzd31", "show timer toolt ip");
        // Per-instance guard. The preferences are what stop the tooltip across instances.
        if (timerTooltipShown) {
            return;
        }
        timerTooltipShown = true;
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip);

        if (tooltipText.contains(timeUnit)) {
            if (config != null) {
                tooltipText = tooltipText.replace(timeUnit, DateUtils2.toDurationText(config.getDisplayVipFreeTime()));
            } else {
                tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip_default);
            }
        }

        secondaryTooltip = new SimpleTooltip.Builder(getActivity())
                .a(backgroundImage)
                .j(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .l(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .a(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                .a(tooltipText)
                .c(80)
                .e(true)
                .a(new SimpleTooltip.b_2() {
                    @Override
                    public void a(SimpleTooltip bm) {
                        // The timer preference is cleared only when this callback runs, not when
                        // the tooltip is built.
                        timerTooltipShown = true;
                        AppPreferences.setShowTimerTooltip(getActivity(), false);
                    }

                })
                .b(true)
                .g(true)
                .d(false)
                .a();
        secondaryTooltip.a();
    }

    private void showTooltip() {
        // Like showTimerTooltip, this persists the ads flag before checking the per-instance
        // guard.
        AppPreferences.setShowAdsTooltip(getActivity(), false);
        Logger.log("pzd31", "show toolt ip");
        if (adsTooltipShown) {
            return;
        }
        adsTooltipShown = true;
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip);

        if (tooltipText.contains(timeUnit)) {
            if (config != null) {
                tooltipText = tooltipText.replace(timeUnit, DateUtils2.toDurationText(config.getDisplayVipFreeTime()));
            } else {
                tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip_default);
            }
        }

        adsTooltip = new SimpleTooltip.Builder(getActivity())
                .a(helpIcon)
                .j(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .l(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .a(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                .a(getString(AppResources.StringIds.freemium_ads_tooltip))
                .c(80)
                .e(true)
                .a(new SimpleTooltip.b_2() {
                    // The timer tooltip is chained from this callback. It reuses the tooltipText
                    // built above.
                    @Override
                    public void a(SimpleTooltip bm) {
                        if (isAdded() && getActivity() != null) {// the fragment may already be detached when this fires
                            secondaryTooltip = new SimpleTooltip.Builder(getActivity())
                                    .a(backgroundImage)
                                    .j(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                                    .l(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                                    .a(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                                    .a(tooltipText)
                                    .c(80)
                                    .e(true)
                                    .a(new SimpleTooltip.b_2() {
                                        @Override
                                        public void a(SimpleTooltip bm) {
                                            timerTooltipShown = true;
                                            AppPreferences.setShowTimerTooltip(getActivity(), false);
                                        }
                                    })
                                    .d(false)
                                    .a();
                            secondaryTooltip.a();
                            AppPreferences.setShowAdsTooltip(getActivity(), false);
                        }
                    }
                })
                .d(false)
                .a();
        adsTooltip.a();
    }


    @Override
    public void openItem() {
        super.openItem();

    }

    @Override
    public void showBuffetStatus(boolean showBuffetStatus) {
        if (showBuffetStatus) {
            boolean connected = ObClientMeService.getInstance().getSession().isConnected();

            // An owned book on a connected session, or missing or unavailable detail, is left to
            // the parent handling.
            if ((connected && isOwnBook()) || !hasDetail())
                super.showBuffetStatus(true);
            else if (!FreemiumManager.getInstance().isTimeExtendEnabled() && connected && freeAccess) {
                // Reveals the layout only if it is not already visible.
                if (bottomLayout.getVisibility() != View.VISIBLE)
                    revealView(bottomLayout);
            }
        } else
            super.showBuffetStatus(false);
    }

    private boolean hasDetail() {
        // A null detailData counts as having no detail.
        return detailData != null && detailData.isAvailable();
    }

}
