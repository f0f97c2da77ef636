/*
 * Handles clicks on the popup that BaseItemMenu builds. Share sub-items are identified by option
 * code: each one reports to the tracker and analytics and then starts the matching share. Every
 * other item is matched by its title against string resources. Series-enabled, remove-from-library
 * and read-sample go straight to the handler; anything else passes a mature-content check before
 * performAction runs it. An optional OnItemActionListener takes over sample play and pause from
 * the handler.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.analytics.LibraryItemTracker;

public class ItemMenu extends BaseItemMenu {

    /**
     * Created on the first getOptionListener call and reused after that.
     */
    private QuickAction.OnActionItemClickListener optionListener;
    /**
     * When set, this listener receives sample play and pause actions instead of the handler.
     */
    private OnItemActionListener actionListener;

    /**
     * Tracker bound to this item that records the platform chosen for each share.
     */
    private LibraryItemTracker shopHelper;

    public ItemMenu(Context context, View anchorView, int contentType, MagazineInfo info, Activity activity) {
        super(context, anchorView, contentType, info, activity);

        // Field initializers run after super returns, so shopHelper is null here and the first
        // branch builds a shop-type tracker bound to the item.
        if (shopHelper == null) {
            shopHelper = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP);
            shopHelper.withMagazineInfo(info);
        } else {
            shopHelper.withMagazineInfo(info);
        }

    }

    @Override
    public QuickAction.OnActionItemClickListener getOptionListener() {
        if (optionListener == null) {
            optionListener = new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction melneVexPopupMenu, int position, int optionCode, List<ActionItem> option) {
                    // position indexes into option, the list the clicked item came from. A null
                    // title becomes an empty string so that the equals checks below never run on
                    // null.
                    String text = option.get(position).getTitle();
                    text = (text == null) ? "" : text;

                    // Share sub-options are identified by their option code
                    if (optionCode == 7) {
                        // Each share branch records the platform on the tracker and as an
                        // analytics event before launching it; Facebook goes through
                        // downloadIssue, which starts the Facebook share.
                        shopHelper.share("Facebook", activity);
                        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "share", "Facebook", activity);
                        downloadIssue();
                    } else if (optionCode == 8) {
                        shopHelper.share("Twitter", activity);
                        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "share", "Twitter", activity);
                        // Twitter and email receive the code that extractCode parses from the item
                        // link.
                        shareIssue(extractCode(info.getLink()));
                    } else if (optionCode == 9) {
                        shopHelper.share("Email", activity);
                        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "share", "Email", activity);
                        openIssue(extractCode(info.getLink()));
                    } else if (optionCode == 10) {
                        shopHelper.share("Message", activity);
                        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "share", "Message", activity);
                        // Message and Line receive the item itself.
                        readIssue(info);
                    } else if (optionCode == 15) {
                        shopHelper.share("Line", activity);
                        ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "share", "Line", activity);
                        previewIssue(info);
                    } else if (text.equals(context.getResources().getString(R.string.option_series_enabled))) {
                        actionHandler.toggleSeries(info, 101);
                    } else if (text.equals(context.getResources().getString(R.string.option_remove_from_library))) {
                        actionHandler.toggleLibrary(info, contentType, true);
                    } else if (text.equals(context.getResources().getString(R.string.option_read_sample))) {
                        actionHandler.readSample(info, contentType);
                    } else {
                        checkMatureAndPerform(text);
                    }
                }
            };
        }

        return optionListener;
    }

    /**
     * Runs the action whose title matches text, and does nothing for an unmatched title. Read-now
     * and start-course both send a "read-now" event and call readNow. Events use "title |
     * subtitle" as their label, which relies on the null check in checkMatureAndPerform.
     */
    protected void performAction(String text) {
        final String label = info.getTitle() + " | " + info.getSubTitle();

        if (text.equals(context.getResources().getString(R.string.option_read_now))) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "read-now", label, activity);
            actionHandler.readNow(info, contentType);
        } else if (text.equals(context.getResources().getString(R.string.option_start_course))) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "read-now", label, activity);
            actionHandler.readNow(info, contentType);
        } else if (text.equals(context.getResources().getString(R.string.option_add_to_library))) {
            actionHandler.toggleLibrary(info, contentType, true);
        } else if (text.equals(context.getResources().getString(R.string.option_series_disabled))) {
            actionHandler.toggleSeries(info, 101);
        } else if (text.equals(context.getResources().getString(R.string.option_preview))) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "preview", label, activity);
            actionHandler.preview(info);
        } else if (text.equals(context.getResources().getString(R.string.option_listen_now))) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "listen-now", label, activity);
            actionHandler.listen(info, null);
        } else if (text.equals(context.getResources().getString(R.string.option_play_sample))) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "play-sample", label, activity);
            // A registered action listener gets the play request instead of the handler; the
            // handler path passes no adapter.
            if (actionListener != null) {
                actionListener.onAction(text, info);
            } else {
                actionHandler.playSample(info, (BaseAdapter) null);
            }
        } else if (text.equals(context.getResources().getString(R.string.option_pause_sample))) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "pause-sample", label, activity);
            // Pause follows the same routing as play, with stopSample as the handler fallback.
            if (actionListener != null) {
                actionListener.onAction(text, info);
            } else {
                actionHandler.stopSample();
            }
        }
    }

    /**
     * A null info shows a short toast and stops. Mature content with the warning preference on
     * asks for confirmation first; in every other case the action runs straight away.
     */
    private void checkMatureAndPerform(final String text) {
        if (info == null) {
            Toast.makeText(context, "null data", Toast.LENGTH_SHORT).show();
            return;
        }
        if (info.isMatureContent()) {
            boolean tried = NetworkUtils.isMatureWarningEnabled(context);

            if (tried) {
                Resources resources = context.getResources();
                AlertDialogUtil.showConfirmDialog(MelnevexConfig.getInstance().getCurrentActivity(),
                        true,
                        resources.getString(R.string.mature_content_title),
                        resources.getString(R.string.mature_content_message),
                        resources.getString(R.string.mature_content_confirm),
                        resources.getString(R.string.mature_content_cancel),
                        new AlertDialogUtil.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean cancelable) {
                                // A true flag from the dialog also turns the warning off for later
                                // items, and then the action runs.
                                if (cancelable) {
                                    markAsSeen(MelnevexConfig.getInstance().getCurrentActivity());
                                }

                                performAction(text);
                            }

                            @Override
                            public void onCancel(boolean isComplete) {
                                // Declining never runs the action. It records the decline in
                                // preferences and analytics, and a true flag also turns the
                                // warning off.
                                if (isComplete) {
                                    markAsSeen(MelnevexConfig.getInstance().getCurrentActivity());

                                }
                                NetworkUtils.setMatureContentDeclined(MelnevexConfig.getInstance().getCurrentActivity(), true);
                                AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.MATURE_CONTENT_DECLINED, null));
                            }
                        });
            } else {
                performAction(text);
            }
        } else {
            performAction(text);
        }
    }

    /**
     * Replaces any earlier listener; passing null returns sample play and pause to the handler.
     */
    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Receives the option title and the item for sample play and pause.
     */
    public interface OnItemActionListener {
        void onAction(String title, MagazineInfo info);
    }
}
