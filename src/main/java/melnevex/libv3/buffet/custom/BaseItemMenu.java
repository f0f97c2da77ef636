/*
 * Builds and shows a popup options menu for one catalog item, and supplies the share helpers its
 * subclass calls when an option is picked. The constructor fills in a deep link when the item has
 * none, and updateLinkUrl may replace that link later. showMenu shows a QuickAction at the anchor
 * view and then fills its item list according to the content type, asking the MagazineBuffetView
 * handler whether the item is in the library or has series enabled. Clicks go to the listener that
 * the subclass returns from getOptionListener. The share sub-items carry option codes 7, 8, 9, 10
 * and 15, while the other items carry titles from string resources.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.IoUtils;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.ShareCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.utilities.BookActionLauncher;

/**
 * Subclasses supply the click listener, and the protected fields let that listener read the item,
 * its content type, the activity and the handler.
 */
public abstract class BaseItemMenu {
    protected Context context;
    private View anchorView;

    /**
     * Without a handler, the library item and the series item are still added but get no title,
     * icon or color.
     */
    public void setActionHandler(MagazineBuffetView actionHandler) {
        this.actionHandler = actionHandler;
    }

    protected MagazineBuffetView actionHandler;

    protected int contentType;
    protected MagazineInfo info;
    protected Activity activity;

    public BaseItemMenu(Context context, View anchorView, int contentType, MagazineInfo info, Activity activity) {
        this.context = context;
        this.activity = activity;

        this.info = info;
        // An item whose link is null or empty gets "<scheme>://mi/<code>", built from the
        // configured URL scheme and the item code, so the share options have a link to use; a null
        // info is stored as is.
        if (this.info != null && (this.info.getLink() == null || this.info.getLink().isEmpty())) {
            this.info.setLinkUrl(MelnevexConfig.getInstance().getUrlScheme() + "://mi/" + this.info.getCode());
        }
        this.anchorView = anchorView;
        this.contentType = contentType;
    }

    /**
     * Sets a book deep link ("<scheme>://b/<book code>") and/or a magazine one
     * ("<scheme>://mi/<latest issue code>"). When both are given, the magazine link is set last
     * and wins. Does nothing when info is null.
     */
    public void updateLinkUrl(MetaBookInfo bookInfo, MetaMagazineInfo magazineInfo) {
        if (info != null) {
            if (bookInfo != null)
                info.setLinkUrl(MelnevexConfig.getInstance().getUrlScheme() + "://b/" + bookInfo.getCode());


            if (magazineInfo != null)
                info.setLinkUrl(MelnevexConfig.getInstance().getUrlScheme() + "://mi/" + magazineInfo.getLatestIssueCode());

        }
    }


    /**
     * Each call builds a new popup, so the items reflect the handler's library and series state at
     * that moment.
     */
    public void showMenu() {
        buildOptions();
    }

    private int getDefaultColor() {
        return context.getResources().getColor(R.color.menu_option_text);
    }

    private void buildOptions() {
        final List<ActionItem> menuItems = new ArrayList<>();
        final QuickAction popupMenu = new QuickAction(context, 1, R.layout.popup_menu_option);
        popupMenu.setCancelable(false);
        popupMenu.setOnActionItemClickListener(getOptionListener());
        // The popup gets the list object before any items are added and is shown before the items
        // below are appended to that same list.
        popupMenu.setActionItems(menuItems);
        popupMenu.show(anchorView);
        // The anchor switches to the selected "more" icon while the menu is open. Any exception,
        // such as the anchor not being an ImageView, is swallowed and only skips the icon swap.
        // SKILLLANE items keep their icon.
        try {
            if (contentType != ContentType.SKILLLANE.getIntValue())
                ((ImageView) anchorView).setImageResource(R.drawable.ic_more_selected);
        } catch (Exception ex) {
        }

        // Restores the normal "more" icon when the popup closes, under the same SKILLLANE and
        // exception rules.
        popupMenu.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    if (contentType != ContentType.SKILLLANE.getIntValue())
                        ((ImageView) anchorView).setImageResource(R.drawable.ic_more);
                } catch (Exception ex) {
                }
            }
        });
        // The first item is the primary action: listen now (code 14) for audio, start course (13)
        // for SKILLLANE, and read now (13) for every other type. Style 1 is set only on this item.
        if (contentType == ContentType.AUDIO.getIntValue()) {
            String playNow = context.getString(R.string.option_listen_now);
            Drawable icon = loadIcon(R.drawable.ic_option_read);
            ActionItem button = new ActionItem(14, playNow, icon);
            button.setStyle(1);
            button.setTextColor(getDefaultColor());
            menuItems.add(button);
        } else if (contentType == ContentType.SKILLLANE.getIntValue()) {
            String label = context.getString(R.string.option_start_course);
            Drawable icon = loadIcon(R.drawable.ic_option_read);
            ActionItem button = new ActionItem(13, label, icon);
            button.setStyle(1);
            button.setTextColor(getDefaultColor());
            menuItems.add(button);
        } else {
            String label = context.getString(R.string.option_read_now);
            Drawable icon = loadIcon(R.drawable.ic_option_read);
            ActionItem button = new ActionItem(13, label, icon);
            button.setStyle(1);
            button.setTextColor(getDefaultColor());
            menuItems.add(button);
        }

        // Code 11 toggles library membership. Its title, color and icon come from isInLibrary at
        // build time, and ItemMenu matches the add or remove title to pick the action.
        ActionItem addOrRemoveMenu = new ActionItem(11);
        if (actionHandler != null) {
            if (actionHandler.isInLibrary(info, 101)) {
                addOrRemoveMenu.setTitle(context.getResources().getString(R.string.option_remove_from_library));
                addOrRemoveMenu.setTextColor(context.getResources().getColor(R.color.menu_option_text_remove));
                addOrRemoveMenu.setIcon(loadIcon(R.drawable.ic_option_remove_library));
            } else {
                addOrRemoveMenu.setTitle(context.getResources().getString(R.string.option_add_to_library));
                addOrRemoveMenu.setTextColor(context.getResources().getColor(R.color.menu_option_text));
                addOrRemoveMenu.setIcon(loadIcon(R.drawable.ic_option_add_library));
            }
        }

        // Books get a read-sample item (code 21) when hasPdfSample() is true or, failing that,
        // when a PDF sample exists with at least one page. info is dereferenced here, so it must
        // be non-null for books.
        if (contentType == ContentType.BOOK.getIntValue()) {
            if (info.hasPdfSample()) {
                ActionItem previewMenu = new ActionItem(21);
                previewMenu.setTitle(context.getResources().getString(R.string.option_read_sample));
                previewMenu.setIcon(loadIcon(R.drawable.ic_option_sample));
                previewMenu.setTextColor(getDefaultColor());
                menuItems.add(previewMenu);
            } else {
                if (info.getPdfSample() != null && info.getPdfSample().getPageCount() > 0) {
                    ActionItem previewMenu = new ActionItem(21);
                    previewMenu.setTitle(context.getResources().getString(R.string.option_read_sample));
                    previewMenu.setIcon(loadIcon(R.drawable.ic_option_sample));
                    previewMenu.setTextColor(getDefaultColor());
                    menuItems.add(previewMenu);
                }
            }
        }

        // SKILLLANE items get no library item; for every other type it comes after the sample
        // item.
        if (contentType != ContentType.SKILLLANE.getIntValue())
            menuItems.add(addOrRemoveMenu);


        // Magazines get a series item (code 18), labelled enabled or disabled according to
        // isSeriesEnabled.
        if (contentType == ContentType.MAGAZINE.getIntValue()) {
            ActionItem unlockMenu = new ActionItem(18);
            if (actionHandler != null) {
                if (actionHandler.isSeriesEnabled(info)) {
                    unlockMenu.setTitle(context.getResources().getString(R.string.option_series_enabled));
                    unlockMenu.setTextColor(context.getResources().getColor(R.color.menu_option_text_series_enabled));
                    unlockMenu.setIcon(loadIcon(R.drawable.ic_option_series_enabled));
                } else {
                    unlockMenu.setTitle(context.getResources().getString(R.string.option_series_disabled));
                    unlockMenu.setTextColor(context.getResources().getColor(R.color.menu_option_text));
                    unlockMenu.setIcon(loadIcon(R.drawable.ic_option_series_disabled));
                }
            }
            menuItems.add(unlockMenu);
        }

        // Code 19 has two uses. For audio it is play sample or pause sample, depending on whether
        // the item's sample is playing now. For types other than audio, SKILLLANE, book and
        // DISNEYBOOK it is preview.
        if (contentType == ContentType.AUDIO.getIntValue()) {
            String label = !info.isActivePlaySample() ? context.getString(R.string.option_play_sample) : context.getString(R.string.option_pause_sample);
            Drawable icon = loadIcon(R.drawable.ic_option_sample);
            ActionItem button = new ActionItem(19, label, icon);
            button.setTextColor(getDefaultColor());
            menuItems.add(button);
        } else if (contentType != ContentType.SKILLLANE.getIntValue() && (contentType != ContentType.BOOK.getIntValue())
                && (contentType != ContentType.DISNEYBOOK.getIntValue())) {
            String label = context.getString(R.string.option_preview);
            Drawable icon = loadIcon(R.drawable.ic_option_sample);
            ActionItem button = new ActionItem(19, label, icon);
            button.setTextColor(getDefaultColor());
            menuItems.add(button);
        }

        // Share (code 1) is always the last top-level item and opens the sub-items built below.
        String label = context.getString(R.string.option_share);
        Drawable icon = loadIcon(R.drawable.ic_option_share);
        ActionItem shareMenu = new ActionItem(1, label, icon);
        shareMenu.setTextColor(getDefaultColor());
        menuItems.add(shareMenu);

        List<ActionItem> subMenus = new ArrayList<>();
        {
            // Share subMenus
            String header = context.getResources().getString(R.string.option_share);
            Drawable headerIcon = loadIcon(R.drawable.ic_option_share_header);
            ActionItem headerMenu = new ActionItem(-1, header, headerIcon);
            headerMenu.setTextColor(context.getResources().getColor(R.color.menu_header_text));
            headerMenu.setBackgroundColor(context.getResources().getColor(R.color.menu_header_background));


            String facebook = context.getString(R.string.option_share_facebook);
            Drawable facebookIcon = loadIcon(R.drawable.ic_share_facebook);
            ActionItem facebookMenu = new ActionItem(7, facebook, facebookIcon);
            facebookMenu.setTextColor(getDefaultColor());

            String twitter = context.getString(R.string.option_share_twitter);
            Drawable twitterIcon = loadIcon(R.drawable.ic_share_twitter);
            ActionItem twitterMenu = new ActionItem(8, twitter, twitterIcon);
            twitterMenu.setTextColor(getDefaultColor());

            String email = context.getString(R.string.option_share_email);
            Drawable emailIcon = loadIcon(R.drawable.ic_share_email);
            ActionItem emailMenu = new ActionItem(9, email, emailIcon);
            emailMenu.setTextColor(getDefaultColor());

            String message = context.getString(R.string.option_share_message);
            Drawable messageIcon = loadIcon(R.drawable.ic_share_message);
            ActionItem messageMenu = new ActionItem(10, message, messageIcon);
            messageMenu.setTextColor(getDefaultColor());

            String line = context.getString(R.string.option_share_line);
            Drawable lineShareIcon = loadIcon(R.drawable.ic_share_line);
            ActionItem lineMenu = new ActionItem(15, line, lineShareIcon);
            lineMenu.setTextColor(getDefaultColor());

            subMenus.add(headerMenu);
            subMenus.add(facebookMenu);
            subMenus.add(twitterMenu);
            subMenus.add(emailMenu);
            subMenus.add(messageMenu);
            subMenus.add(lineMenu);
        }
        shareMenu.setSubItems(subMenus);
    }

    /**
     * Returns the listener for every item in the popup, share sub-items included; buildOptions
     * fetches it once per showMenu.
     */
    protected abstract QuickAction.OnActionItemClickListener getOptionListener();

    /**
     * Resolves a drawable resource ID through ContextCompat against the stored context.
     */
    private Drawable loadIcon(int iconName) {
        return ContextCompat.getDrawable(context, iconName);
    }

    /**
     * Shows a loading dialog on the current activity, then fetches a share link for contentCode
     * and passes its URL to the callback. Non-audio types use IoUtils.requestShareLink and show an
     * error alert on failure. Audio uses the audio service, where an error or token expiry only
     * closes the loading dialog and the callback is not called.
     */
    private void openContent(final String contentCode, final LinkCallback callback) {
        final MessageDialogHelper dialogHelper = new MessageDialogHelper(MelnevexConfig.getInstance().getCurrentActivity());
        dialogHelper.show(false, context.getString(R.string.dialog_loading));

        if (contentType != ContentType.AUDIO.getIntValue()) {
            IoUtils.requestShareLink(context, contentCode, contentType, new IoUtils.RequestCallback() {
                @Override
                public void onSuccess(ShareCore response) {
                    dialogHelper.dismissDialog();
                    callback.onLinkReady(response.getData().getLinkUrl());
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    dialogHelper.dismissDialog();
                    android.app.Activity parent = MelnevexConfig.getInstance().getCurrentActivity();
                    // The alert is built on the current activity and is shown only if create
                    // returns a dialog; tapping outside it does not close it.
                    Dialog dialog = AlertDialogUtil.create(parent, false, parent.getString(melnevex.lib.R.string.error_dialog_title), parent.getString(melnevex.lib.R.string.error_dialog_message),
                            context.getString(melnevex.lib.R.string.error_dialog_button),
                            null, true, true, null, null, null);
                    if (null != dialog) {
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            });
        } else {
            ApiClient.getInstance().getAudioService().getShareLink(contentCode, MelnevexConfig.getInstance().getAppCode(), new RequestListener<ShareCore>() {
                @Override
                public void onCachingBody(ShareCore data) {
                    // Cached bodies are ignored; only onComplete delivers the link.
                    cacheBody(data);
                }

                @Override
                public void onComplete(ShareCore data) {
                    handleLink(data);
                }

                @Override
                public void onError(@NotNull ErrorInfo errorInfo) {
                    dialogHelper.dismissDialog();
                }

                @Override
                public void onTokenExpired(@NotNull String message) {
                    dialogHelper.dismissDialog();

                }

                public void handleLink(ShareCore response) {
                    dialogHelper.dismissDialog();
                    String url = response.getData().getLinkUrl();

                    callback.onLinkReady(url);
                }

                public void cacheBody(ShareCore data) {

                }
            });
        }
    }

    /**
     * Receives the share URL once it has been fetched.
     */
    public interface LinkCallback {
        void onLinkReady(String link);
    }

    /**
     * Starts an email share through BookActionLauncher on the current activity, using the stored
     * item's issue code and magazine code.
     */
    protected void openIssue(String contentCode) {
        new BookActionLauncher(MelnevexConfig.getInstance().getCurrentActivity(), info.getIssueCode(), info.getMagazineCode(), contentType).shareViaEmail();
    }

    /**
     * Starts a Twitter share for the stored item's issue.
     */
    protected void shareIssue(String contentCode) {
        new BookActionLauncher(MelnevexConfig.getInstance().getCurrentActivity(), info.getIssueCode(), info.getMagazineCode(), contentType).shareViaTwitter();
    }

    /**
     * Starts a Facebook share for the stored item's issue; ItemMenu calls it for option code 7.
     */
    protected void downloadIssue() {
        new BookActionLauncher(MelnevexConfig.getInstance().getCurrentActivity(), info.getIssueCode(), info.getMagazineCode(), contentType).shareViaFacebook();
    }


    protected String extractCode(String deepLink) {
        String code = "";
        if (deepLink == null) return code;
        if (deepLink.substring(0, "me://".length()).equals("me://")) {
            if (deepLink.contains("mi/")) {
                code = deepLink.substring("me://".length() + "mi/".length(), deepLink.length());
            } else if (deepLink.contains("b/")) {
                code = deepLink.substring("me://".length() + "b/".length(), deepLink.length());
            } else if (deepLink.contains("au/")) {
                code = deepLink.substring("me://".length() + "au/".length(), deepLink.length());
            }
        }

        return code;
    }

    /**
     * Starts a message share using the given item's issue code but the stored item's magazine
     * code.
     */
    protected void readIssue(MagazineInfo info) {
        new BookActionLauncher(MelnevexConfig.getInstance().getCurrentActivity(), info.getIssueCode(), this.info.getMagazineCode(), contentType).shareViaMessage();
    }

    /**
     * Starts a Line share with the same mix of codes as readIssue.
     */
    protected void previewIssue(MagazineInfo info) {
        new BookActionLauncher(MelnevexConfig.getInstance().getCurrentActivity(), info.getIssueCode(), this.info.getMagazineCode(), contentType).shareViaLine();
    }

    /**
     * Builds "<prefix> <title> <middle><app>", then a newline and the URL. Content type values 1
     * and 3 use the alternate prefix, and all other types keep the default prefix.
     */
    protected String buildShareText(String url) {
        String shareMessage = context.getResources().getString(R.string.share_message_prefix) + " " + info.getTitle() + " " +
                context.getResources().getString(R.string.share_message_middle) + context.getResources().getString(R.string.share_message_app) + "\n" + url;


        if (contentType == 1) {
            shareMessage = context.getResources().getString(R.string.share_message_prefix_alternate) + " " + info.getTitle() + " " + context.getResources().getString(R.string.share_message_middle) + context.getResources().getString(R.string.share_message_app) + "\n" + url;
        }

        if (contentType == 3) {
            shareMessage = context.getResources().getString(R.string.share_message_prefix_alternate) + " " + info.getTitle() + " " + context.getResources().getString(R.string.share_message_middle) + context.getResources().getString(R.string.share_message_app) + "\n" + url;
        }
        return shareMessage;
    }

    /**
     * Turns off the mature-content warning preference, so later mature checks in ItemMenu skip the
     * confirm dialog.
     */
    protected void markAsSeen(Context context) {
        NetworkUtils.setMatureWarningEnabled(context, false);
    }
}
