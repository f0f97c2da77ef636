/*
 * Manages a detail screen's freemium timer icon, its tooltips and its buffet view, using
 * DetailActionFragment's inherited views and tooltip fields. onCreate clears isFreeTrial.
 * showTimeIcon then makes memberBadge and headerIcon show a tooltip when tapped, and during its
 * first call after onCreate it may pick an automatic tooltip from two AppPreferences flags.
 * showTooltip shows the ads tooltip and, when that is dismissed, shows the timer tooltip after it;
 * showTimerTooltip shows the timer tooltip on its own. adsTooltipShown and timerTooltipShown keep
 * each automatic path from running twice in one instance, and onConfigurationChanged dismisses
 * whichever tooltip is showing.
 */
package melnevex.libv3.ui.v4.detail.ui.common.action;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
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
     * Placeholder looked for in the timer tooltip string. When found, it is replaced by
     * DateUtils2.toDurationText of the configured display free time; when not found, the string is
     * used as it is.
     */
    private final String timeUnit = "MINUTE";
    /**
     * Per-instance guards set by showTooltip and showTimerTooltip, so each automatic tooltip is
     * built at most once per fragment instance; nothing in this class sets them back to false.
     */
    private boolean adsTooltipShown, timerTooltipShown;
    /**
     * Timer tooltip text with the placeholder already resolved. showTimeIcon, showTooltip and
     * showTimerTooltip all rebuild it, and the tap listener and the chained tooltip read it later,
     * so it holds the text from whichever of those ran last.
     */
    private String tooltipText;
    private FreemiumConfig freemiumConfig;
    private int pendingCount;
    /**
     * False after onCreate; showTimeIcon sets it true at the end of every call, which limits its
     * show branch to the first call.
     */
    private boolean isFreeTrial;

    /**
     * Hands the detail data and callback to setData and the listener to its setter; none of them
     * goes into the fragment arguments.
     */
    public static FreemiumTimerFragment newInstance2(DetailInfo action, ContentType contentType, com.async.task.TaskRunner.ResultCallback<String> callback, FreemiumListener freemiumListener) {
        FreemiumTimerFragment freemiumTimerFragment = new FreemiumTimerFragment();
        freemiumTimerFragment.setData(action, contentType, callback);
        freemiumTimerFragment.setFreemiumListener(freemiumListener);
        return freemiumTimerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        freemiumConfig = FreemiumManager.getInstance().getConfig();
        isFreeTrial = false;
    }

    /**
     * Dismisses whichever of the two tooltips is showing when the configuration changes; a null
     * tooltip is skipped, so this does nothing before any tooltip was built.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("pzd31","screen changed");
        // When both tooltips exist, tooltip is handled first. secondTooltip is checked again
        // afterwards, so it is also handled when the ads branch was taken.
        if (tooltip != null && secondTooltip != null) {
            Logger.log("pzd31","ssfasfewfrwfff");
            if (tooltip.isShowing()) {
                Logger.log("pzd28","screen changed and ads show");
                tooltip.dismiss();

            }
            else if (secondTooltip.isShowing()) {
                Logger.log("pzd31","ssfffsdfswfrewfrf");
                Logger.log("pzd28","screen changed and timer show");
                secondTooltip.dismiss();

            }

            if (secondTooltip.isShowing()) {
                Logger.log("pzd31","ssffff");
                secondTooltip.dismiss();

            }

        } else if (tooltip != null) {
            if (tooltip.isShowing()) {
                Logger.log("pzd28","screen changed and ads show");
                tooltip.dismiss();
            }
        }

        // Runs after the branches above, so secondTooltip is also covered when tooltip is
        // null.
        if (secondTooltip != null) {
            Logger.log("pzd31","sssss");
            if (secondTooltip.isShowing()) {
                secondTooltip.dismiss();
            }
        }
    }

    @Override
    protected void updateOwnershipState() {
        super.updateOwnershipState();
    }

    public void showTimeIcon(boolean visible) {
        Logger.log("pzd31","time icon first");
        if (headerIcon != null) {
            // Reads the config again instead of using the freemiumConfig field set in onCreate. A
            // null config switches to the default tooltip string, but only when the text contains
            // the placeholder.
            FreemiumConfig config = FreemiumManager.getInstance().getConfig();
            tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip);

            if (tooltipText.contains(timeUnit)) {
                if (config != null) {
                    tooltipText = tooltipText.replace(timeUnit, DateUtils2.toDurationText(config.getDisplayVipFreeTime()));
                } else {
                    tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip_default);
                }
            }
            // Each tap builds a new ads tooltip and stores it in tooltip, replacing the previous
            // reference, so onConfigurationChanged only sees the newest one.
            memberBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(memberBadge)
                            .backgroundColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .arrowColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .maxWidth(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                            .text(getContext().getString(AppResources.StringIds.freemium_ads_tooltip))
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    tooltip.show();//show
                }
            });

            // The timer tooltip shows tooltipText as it is at tap time, not as it was when this
            // listener was set.
            headerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondTooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(headerIcon)
                            .backgroundColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .arrowColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                            .maxWidth(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                            .text(tooltipText)
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();
                    secondTooltip.show();//show
                }
            });
            // Showing needs visible and a false isFreeTrial. Hiding needs only visible to be
            // false. Both are skipped when headerIcon is null, yet isFreeTrial still becomes
            // true.
            if (visible) {
                if (!isFreeTrial) {
                    // The ads preference wins when both are true; showTooltip then shows the timer
                    // tooltip after the ads one is dismissed.
                    if (AppPreferences.isTooltipShown(getActivity())) {
                        Logger.log("pzd31", "show tooltip");
                        showTooltip();
                    } else if(AppPreferences.isTimerTooltipShown(getActivity()) && !AppPreferences.isTooltipShown(getActivity())) {
                        Logger.log("pzd31", "show only time ");
                        showTimerTooltip();
                    }
                    Logger.log("pzd31", "time not gone");
                    headerIcon.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.log("pzd31", "time gone");
                headerIcon.setVisibility(View.GONE);
            }
        }
        // Set even when headerIcon is null or visible is false, so a later call with visible true
        // neither shows a tooltip nor makes a GONE icon visible again.
        isFreeTrial = true;
    }

    private void showTimerTooltip() {
        // Writes false before the guard, so this runs even when this instance has already shown
        // the tooltip.
        AppPreferences.setTooltipShown(getActivity(), false);
        Logger.log("pzd31", "show timer toolt ip");
        if (timerTooltipShown) {
            return;
        }
        timerTooltipShown = true;
        // Same placeholder resolution as in showTimeIcon.
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip);

        if (tooltipText.contains(timeUnit)) {
            if (config != null) {
                tooltipText = tooltipText.replace(timeUnit, DateUtils2.toDurationText(config.getDisplayVipFreeTime()));
            } else {
                tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip_default);
            }
        }

        // Unlike the chained timer tooltip built in showTooltip, this one also closes on a touch
        // inside or outside it.
        secondTooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(headerIcon)
                .backgroundColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .arrowColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .maxWidth(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                .text(tooltipText)
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip bm) {
                        // Dismissing sets the timer preference to false, so showTimeIcon's second
                        // branch is no longer chosen from it.
                        timerTooltipShown = true;
                        AppPreferences.setTimerTooltipShown(getActivity(), false);
                    }

                })
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .transparentOverlay(false)
                .build();
        secondTooltip.show();
    }

    private void showTooltip() {
        // Sets the ads preference to false before the guard, so showTimeIcon's first branch is not
        // taken again once this has run.
        AppPreferences.setTooltipShown(getActivity(), false);
        Logger.log("pzd31", "show toolt ip");
        if (adsTooltipShown) {
            return;
        }
        adsTooltipShown = true;
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        // Resolved here so the timer tooltip built when the ads tooltip is dismissed already has
        // its text.
        tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip);

        if (tooltipText.contains(timeUnit)) {
            if (config != null) {
                tooltipText = tooltipText.replace(timeUnit, DateUtils2.toDurationText(config.getDisplayVipFreeTime()));
            } else {
                tooltipText = getContext().getString(AppResources.StringIds.freemium_timer_tooltip_default);
            }
        }

        tooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(memberBadge)
                .backgroundColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .arrowColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                .maxWidth(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                .text(getString(AppResources.StringIds.freemium_ads_tooltip))
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip bm) {
                        if (isAdded() && getActivity() != null) {// the fragment may already be detached when this fires
                            // The timer tooltip follows the ads one only through this listener. It
                            // replaces secondTooltip and sets timerTooltipShown only when it is
                            // itself dismissed.
                            secondTooltip = new SimpleTooltip.Builder(getActivity())
                                    .anchorView(headerIcon)
                                    .backgroundColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                                    .arrowColor(getContext().getResources().getColor(AppResources.ColorRes.tooltip_color))
                                    .maxWidth(getContext().getResources().getDimension(AppResources.DimenResources.tooltip_size))
                                    .text(tooltipText)
                                    .gravity(Gravity.BOTTOM)
                                    .animated(true)
                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                        @Override
                                        public void onDismiss(SimpleTooltip bm) {
                                            timerTooltipShown = true;
                                            AppPreferences.setTimerTooltipShown(getActivity(), false);
                                        }
                                    })
                                    .transparentOverlay(false)
                                    .build();
                            secondTooltip.show();
                            AppPreferences.setTooltipShown(getActivity(), false);
                        }
                    }
                })
                .transparentOverlay(false)
                .build();
        tooltip.show();
    }


    @Override
    public void read() {
        super.read();

    }

    /**
     * With showBuffetStatus true, a logged-in owner, or any user when the detail is unavailable,
     * gets the superclass buffet. Otherwise, if time extend is disabled, a logged-in user sees
     * buffetLayout when buffetAvailable is true. For example, a logged-in non-owner with an
     * available detail and time extend enabled matches neither branch, so the buffet view stays as
     * it was.
     */
    @Override
    public void showBuffet(boolean showBuffetStatus) {
        if (showBuffetStatus) {
            boolean connected = ObClientMeService.getInstance().getSession().isLoggedIn();

            if ((connected && isOwned()) || !hasDetail())
                super.showBuffet(true);
            else if (!FreemiumManager.getInstance().isTimeExtendEnabled() && connected && buffetAvailable) {
                // Skips showView when the layout is already visible.
                if (buffetLayout.getVisibility() != View.VISIBLE)
                    showView(buffetLayout);
            }
        } else
            super.showBuffet(false);
    }

    private boolean hasDetail() {
        // A null detailInfo counts as having no detail.
        return detailInfo != null && detailInfo.isAvailable();
    }

}
