/*
 * Turns user actions on shop feature items (taps, menu choices, wishlist, purchase, library and
 * reading requests) into navigation, network requests and dialogs. create() hands back an
 * ActionHandler bound to a FragmentActivity, and each handler method picks its path from the
 * FeatureItem's content type, issue code, magazine code and link. Magazine and newspaper items
 * with no issue code first resolve their latest issue through fetchLatestIssue and then go on
 * asynchronously. Wishlist add and remove share one callback, which reads the wishlistAdd flag to
 * label its toast. Results reach the user as toasts or dialogs, or reach the caller through a
 * WishStatusListener.
 */
package melnevex.libv3.shop.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.CollectionUtils;
import com.async.task.TaskRunner.ResultCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.WishRequests;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.loader.LibraryItemOpener;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.util.BuffetUtils;
import melnevex.lib.ui.custom.listener.WishStatusListener;
import melnevex.libv3.older.PaymentHelper;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.v4.purchase.PurchaseFlow2;
import melnevex.libv3.ui.v4.purchase.item.SkillLaneItem;
import melnevex.libv3.utilities.BookActionLauncher;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import java.util.ArrayList;
import java.util.List;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Holder for the action handler and a few constants; callers get an ActionHandler from create(),
 * not an instance of this class.
 */
public class ShopActionFactory {
    /**
     * Public kind constants; nothing in this class reads them.
     */
    public static final int KIND_PRIMARY = 1;
    public static final int KIND_SECONDARY = 2;

    private Activity activity;
    private FeatureItem currentItem;

    /**
     * Private, so instances come only from code in this class; it copies the activity of the given
     * handler.
     */
    private ShopActionFactory(ActionHandler handler) {
        this.activity = handler.activity;
    }

    /**
     * Each call builds a new ActionHandler for the activity, so handlers share no state.
     */
    public static ActionHandler create(FragmentActivity activity) {
        return new ActionHandler(activity);
    }


    /**
     * Implements ShopActionListener for one FragmentActivity, which it uses for toasts, dialogs,
     * navigation and the fragment manager of purchase flows.
     */
    public static class ActionHandler implements ShopActionListener {
        private FragmentActivity activity;
        /**
         * Set to true just before each add-to-wishlist request and to false before each remove.
         * wishlistCallback reads it when the response arrives, so the toast shows the value
         * current at that time.
         */
        private boolean wishlistAdd;

        /**
         * Shared by every wishlist add and remove request that this handler starts.
         */
        private WishRequests.ResponseCallback<UserWishListInfo> wishlistCallback = new WishRequests.ResponseCallback<UserWishListInfo>() {
            @Override
            public void onResponse(PaymentResponse<UserWishListInfo> response) {
                // A failed response only gets the generic connection toast, and the account is not
                // refreshed.
                if (response.isSuccess()) {
                    // Refreshes the account state before any toast, so later screens see the
                    // changed wishlist.
                    AccountManager.getInstance().refresh();
                    String prefix = "";
                    if (wishlistAdd) {
                        prefix = "Add Wishlist ";
                    } else {
                        prefix = "Remove Wishlist ";
                    }

                    // A server message of exactly "Success" gives e.g. "Add Wishlist Success" when
                    // wishlistAdd is true. Any other message is shown unchanged.
                    if (response.getResult().getMessage().equals("Success"))    {
                        Toast.makeText(activity, prefix + "Success", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(activity, response.getResult().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Passed to the audio sample and audio load calls; it only toasts the outcome it is told
         * about.
         */
        private ContentActionHandler.WishListener libraryCallback = new ContentActionHandler.WishListener() {

            @Override
            public void onWishAdded() {
                Toast.makeText(activity, "Add Wishlist Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWishRemoved() {
                Toast.makeText(activity, "Remove Wishlist Success", Toast.LENGTH_SHORT).show();
            }
        };

        private UserSession service;

        private ActionHandler(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Builds a new BookActionHelper on each call, chosen by the item's content type; no helper
         * is cached between actions.
         */
        private BookActionHelper presenterFor(FeatureItem item) {
            return BookActionHelper.newInstance(activity, item.getContentType());
        }

        @Override
        public void onTrackEvent(String action, String categoryId, String categoryTitle, int contentTab) {
            if (activity instanceof ObAppCompatActivity) {
                ObAppCompatActivity obActivity = (ObAppCompatActivity) activity;
            }

            // Navigation depends only on the category title; the other arguments do not change
            // where the user goes.
            ContentNavigator.openCategory(categoryTitle, activity);
        }

        @Override
        public void onOpenBookByCode(FeatureItem featureItem, String contentCode) {
            // Sends the content code in the widget-code slot, with no parent widget and position
            // 0.
            onWidgetItemClicked(featureItem, contentCode, null, 0);
        }

        @Override
        public void onWidgetItemClicked(FeatureItem item, String widgetCode, WidgetInfoServiceV4 parent, int position) {
            // Shop-hosted items (see isShopContent) open as page 801 from their own link. Every
            // other item needs an issue code to go anywhere.
            if (isShopContent(item.getContentType(), item.getLinkUrl())) {
                ContentNavigator.openPage(activity, 801, item.getLinkUrl(), widgetCode, item.getContentType().getIntValue(), item.isMatureContent());
            } else {
                // Audio is checked before the issue-code test, so an audio item is opened even
                // when its issue code is empty.
                if (item.getContentType() == ContentType.AUDIO) {

                    AudioBookInfo audioBookInfo = new AudioBookInfo();
                    // The path is built from the storage folder name and the issue code, e.g.
                    // folder "f" and code "42" give "/app/f/audio/42".
                    audioBookInfo.setLinkUrl("/app/" + StorageManager.folderName + "/audio/" + item.getIssueCode());
                    ContentNavigator contentNavigator = new ContentNavigator(activity);
                    contentNavigator.openAudio(audioBookInfo, widgetCode);

                } else if (!TextUtils.isEmpty(item.getIssueCode())) {
                    // buildIssueLink returns "" for content types that have no shop path, and in
                    // that case nothing opens.
                    String link = buildIssueLink(item.getContentType(), item.getIssueCode());
                    if (!TextUtils.isEmpty(link)) {
                        WidgetInfo widgetItemInfo = new WidgetInfo();
                        widgetItemInfo.setLinkUrl(link);
                        widgetItemInfo.setIsMatureContent(item.isMatureContent());
                        ContentNavigator.openLink(link, widgetCode, null, position, activity, item.getContentType().getIntValue(), item.isMatureContent());
                    }
                }
            }
        }

        /**
         * A tap on a widget list row: opens the item as a widget click without parent widget.
         */
        public void handleItemClick(FeatureItem item, String title) {
            onWidgetItemClicked(item, title, null, 0);
        }

        /**
         * "See all" of a row: opens the list behind the item's link (the row's sort link).
         */
        public void onClickMore(FeatureItem item, String title) {
            // Always opens the list with the mature flag false, whatever the item says.
            ContentNavigator.openLink(item.getLinkUrl(), title, null, 0, activity, item.getContentType().getIntValue(), false);
        }

        /**
         * The v4 cover menu (FeatureBookItemViewServiceV4) hands its choice on by the menu's action
         * id; ContentActionHandler carries out that id on the item (a magazine or newspaper
         * without an issue code: on its latest issue).
         */
        private void runMenuAction(FeatureItem item, int actionType) {
            // The handler receives the action id now and runs it after whichever load below
            // completes.
            ContentActionHandler handler = new ContentActionHandler(activity, item.getContentType().getIntValue(), actionType);
            // Audio items load their detail from the item's link, not from an issue code.
            if (item.getContentType() == ContentType.AUDIO) {
                handler.loadAudioWidgetDetail(item.getLinkUrl());
            } else if (item.getContentType() == ContentType.MAGAZINE || item.getContentType() == ContentType.NEWSPAPER) {
                // A magazine or newspaper with no issue code is looked up by its magazine code.
                if (TextUtils.isEmpty(item.getIssueCode())) {
                    handler.loadMagazineInfo(item.getMagazineCode());
                } else {
                    handler.loadMagazineIssue(item.getIssueCode());
                }
            } else {
                // Every remaining content type, books included, loads its book info by issue code.
                handler.loadBookInfos(item.getIssueCode());
            }
        }

        /**
         * This method and the ones after it down to onReview each pass a fixed menu action id to
         * runMenuAction; the id alone picks what ContentActionHandler does.
         */
        public void onPreview(FeatureItem item) {
            runMenuAction(item, 0);
        }

        public void onPreviewIssue(FeatureItem item) {
            runMenuAction(item, 6);
        }

        public void onAddToWishlist(FeatureItem item) {
            runMenuAction(item, 3);
        }

        public void onRemoveFromWishlist(FeatureItem item, int position) {
            runMenuAction(item, 4);
        }

        public void onShare(FeatureItem item) {
            runMenuAction(item, 5);
        }

        public void onShareFacebook(FeatureItem item) {
            runMenuAction(item, 7);
        }

        public void onShareTwitter(FeatureItem item) {
            runMenuAction(item, 8);
        }

        public void onShareEmail(FeatureItem item) {
            runMenuAction(item, 9);
        }

        public void onShareMessage(FeatureItem item) {
            runMenuAction(item, 10);
        }

        public void onShareLine(FeatureItem item) {
            runMenuAction(item, 15);
        }

        public void onReview(FeatureItem item) {
            runMenuAction(item, 13);
        }

        /**
         * Adds the review entry (action 13, the one onReview carries out) to the item's menu.
         */
        public void addReviewAction(FeatureItem item, QuickAction menu) {
            // Builds a new list from the menu's current entries, appends the review entry and sets
            // it back, so entries already in the menu keep their order.
            List<ActionItem> items = new ArrayList<>(menu.getActionItems());
            items.add(new ActionItem(13, ActionKeys.REVIEW, null));
            menu.setActionItems(items);
        }

        @Override
        public void onPurchaseRequested(FeatureItem item, String widgetCode) {
            // Shop-hosted items open as page 802 with the mature flag false.
            if (isShopContent(item.getContentType(), item.getLinkUrl())) {
                ContentNavigator.openPage(activity, 802, item.getLinkUrl(), widgetCode, item.getContentType().getIntValue(), false);
            } else {
                String url = !isNavigateLink(item.getLinkUrl()) ? "reader.app://widget/magazine/list?id=" + item.getIssueCode() : item.getLinkUrl();
                ContentNavigator.openLink(url, widgetCode, null, 0, activity, item.getContentType().getIntValue(), false);
            }
        }

        @Override
        public void onOpenBook(final FeatureItem item) {
            // Goes through addItem and addLibraryItem, which only forward to LibraryItemOpener
            // with a UserLibraryInfo built from the item.
            addItem(item);
        }

        private void addItem(FeatureItem item) {
            addLibraryItem(item);
        }

        private void addLibraryItem(FeatureItem item) {
            new LibraryItemOpener().openLibraryItem(activity, buildLibraryInfo(item));
        }

        /**
         * Builds a library record from shop data alone, with no database lookup, so the opener can
         * treat the shop item as a library entry.
         */
        private UserLibraryInfo buildLibraryInfo(FeatureItem item) {
            UserLibraryInfo info = new UserLibraryInfo();
            // Buffet and a-la-carte flags come from LibraryCache lookups by issue code; an issue
            // not in the cache is marked as neither.
            info.setIsBuffet(LibraryCache.isBuffetIssue(item.getIssueCode()));
            info.setIsALaCarte(LibraryCache.isCached(item.getIssueCode()));
            info.setMagazineName(item.getTitle());
            info.setIssueCode(item.getIssueCode());
            info.setMagazineCode(item.getMagazineCode());
            info.setCoverUrl(item.getCoverUrl());
            // Author and magazine name are both filled with the item's title.
            info.setAuthor(item.getTitle());
            info.setMagazineName(item.getTitle());
            info.setPermissionLevel(3);
            info.setItemType(ShopActionFactory.itemTypeName(item.getContentType().getIntValue()));
            info.setSupportPdf(true);
            info.setSupportEpub(false);
            info.setSupportGreelane(false);
            info.setSample(true);
            // The type checks read the item type set above from itemTypeName. For example, content
            // value 2 gives "Newspaper", and if info reports a newspaper type the issue type
            // becomes 2. When no check matches, the issue type stays 1.
            int magType = 1;
            if (info.isBookType()) {
                magType = 1;
            } else if (info.isMagazineType()) {
                magType = 0;
            } else if (info.isNewsPaperType()) {
                magType = 2;
            } else if (info.isAudioType()) {
                magType = 3;
            } else if (info.isDisney()) {
                magType = 5;
            } else if (info.isSkilllane()) {
                magType = 8;
            }
            // Book is checked first, so an item that reports more than one type takes the earliest
            // match in the chain.
            info.setMagazineIssueType(magType);
            return info;
        }


        /**
         * Returns at once when the item has no magazine code, even though the lookup itself uses
         * the issue code.
         */
        public void openIssue(FeatureItem item, ContentType contentType) {
            if (TextUtils.isEmpty(item.getMagazineCode())) return;
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            // The loading dialog is dismissed in the callback whatever the result is, so it never
            // stays open after a reply.
            dialog.show(true, activity.getString(AppResources.StringIds.loading_message));
            BookActionHelper.newInstance(activity, contentType)
                    .loadMagazineIssueInfo(item.getIssueCode(), new ResultCallback<MagazineIssueRequestResult>() {
                        @Override
                        public void onResult(MagazineIssueRequestResult result) {
                            onIssueLoaded(result);
                        }

                        public void onIssueLoaded(MagazineIssueRequestResult result) {
                            dialog.dismissDialog();
                            // A null result or an empty list ends silently with no message.
                            if (result == null || CollectionUtils.isEmpty(result.getResult())) {
                                return;
                            }
                            // Only the first BookInfo of the result is shown; any further entries
                            // are ignored.
                            BookInfo bookInfo = result.getResult().get(0);
                            BookActionHelper.newInstance(activity, contentType).showBookDialog(bookInfo);
                        }
                    });
        }

        @Override
        public void onSampleRequested(final FeatureItem item) {
            // Despite its name, this method adds the item to the wishlist. A magazine or newspaper
            // without an issue code first resolves its latest issue, with a loading dialog.
            if (TextUtils.isEmpty(item.getIssueCode()) && (item.getContentType() == ContentType.MAGAZINE || item.getContentType() == ContentType.NEWSPAPER)) {
                fetchLatestIssue(item, true, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        onIssueCodeLoaded(result);
                    }

                    public void onIssueCodeLoaded(String issueCode) {
                        // An empty code means fetchLatestIssue found no latest issue, and the
                        // wishlist is left unchanged.
                        if (!TextUtils.isEmpty(issueCode)) {
                            wishlistAdd = true;
                            presenterFor(item).addToWishList(issueCode, item.getContentType(), wishlistCallback);
                        }
                    }
                });
            } else if (item.getContentType() == ContentType.AUDIO) {
                // Audio issue codes must be decimal integers; Integer.parseInt throws
                // NumberFormatException for any other text, including an empty code.
                int audioID = Integer.parseInt(item.getIssueCode());
                presenterFor(item).loadAudioSample(audioID, libraryCallback);
            } else {
                // wishlistAdd must be set before the request so that the shared callback labels
                // its toast "Add Wishlist".
                wishlistAdd = true;
                presenterFor(item).addToWishList(item.getIssueCode(), item.getContentType(), wishlistCallback);
            }
        }

        @Override
        public void onOpenBookAt(final FeatureItem item, int position) {
            // Mirrors onSampleRequested but removes from the wishlist; the position argument is
            // not used.
            if (TextUtils.isEmpty(item.getIssueCode()) && (item.getContentType() == ContentType.MAGAZINE || item.getContentType() == ContentType.NEWSPAPER)) {
                fetchLatestIssue(item, true, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        onIssueCodeLoaded(result);
                    }

                    public void onIssueCodeLoaded(String issueCode) {
                        if (!TextUtils.isEmpty(issueCode)) {
                            wishlistAdd = false;
                            presenterFor(item).removeFromWishList(issueCode, item.getContentType(), wishlistCallback);
                        }
                    }
                });
            } else if (item.getContentType() == ContentType.AUDIO) {

                // The same numeric issue-code rule as in onSampleRequested applies here.
                int audioID = Integer.parseInt(item.getIssueCode());

                presenterFor(item).loadAudio(audioID, libraryCallback);
            } else {
                // Set to false so that the shared callback labels its toast "Remove Wishlist".
                wishlistAdd = false;
                presenterFor(item).removeFromWishList(item.getIssueCode(), item.getContentType(), wishlistCallback);
            }
        }

        @Override
        public void onWishListRequested(final FeatureItem item, final WishStatusListener callback) {
            // Novels and Disney books get no reply at all, so the callback is never called for
            // them.
            if (item.getContentType() == ContentType.NOVEL || item.getContentType() == ContentType.DISNEYBOOK) return;

            // The latest-issue lookup here shows no loading dialog, because a status check runs in
            // the background.
            if (TextUtils.isEmpty(item.getIssueCode()) && (item.getContentType() == ContentType.MAGAZINE || item.getContentType() == ContentType.NEWSPAPER)) {
                fetchLatestIssue(item, false, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        onIssueCodeLoaded(result);
                    }

                    public void onIssueCodeLoaded(String issueCode) {
                        if (!TextUtils.isEmpty(issueCode)) {
                            presenterFor(item).loadWishStatus(issueCode, callback);
                        }
                    }
                });
            } else if (item.getContentType() == ContentType.AUDIO) {
                // Both values are read from the current session. A user id that is not a decimal
                // integer makes Integer.parseInt throw before any request is sent.
                String token = ObClientMeService.getInstance().getSessionManager().getSession().getUserInfo().getAccessToken();
                int userID = Integer.parseInt(ObClientMeService.getInstance().getSessionManager().getSession().getUserInfo().getUserId());

                // Cached bodies, errors and an expired token all leave the callback uncalled; only
                // a completed request reports a status.
                ApiClient.Companion.getInstance().getAudioApi().requestAudioLibraryStatus(token, 2, userID, StorageManager.folderName, item.getIssueCode(), new RequestListener<AudioLibraryResponse>() {
                    @Override
                    public void onCachingBody(AudioLibraryResponse cachedContent) {

                    }

                    @Override
                    public void onComplete(AudioLibraryResponse httpContent) {
                        AudioLibraryResponse audioLibraryResponse = (AudioLibraryResponse) httpContent;
                        // Reports whether the audio item is in the user's library, and that answer
                        // is used as the wish status.
                        callback.onWishStatusLoaded(audioLibraryResponse.getData().isInLibrary());
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String e) {

                    }
                });
            } else {
                presenterFor(item).loadWishStatus(item.getIssueCode(), callback);
            }
        }

        @Override
        public void onFavoriteClicked(FeatureItem item) {

            // A signed-out user gets a toast and a login request, and no purchase flow starts.
            if(!ObClientMeService.getInstance().getSessionManager().isLoggedIn()) {
                Toast.makeText(activity, activity.getString(AppResources.StringIds.login_required), Toast.LENGTH_SHORT).show();
                FragmentTabListener.getInstance().getListener().requestLogin(false);
                return;
            }
            // SkillLane items need their full detail from the shop API before a purchase flow can
            // be built; other types are wrapped directly.
            if (item.getContentType() == ContentType.SKILLLANE) {
                final MessageDialogHelper dialogHelper = new MessageDialogHelper(activity);
                dialogHelper.show(true, activity.getString(AppResources.StringIds.loading_message));
                // The item's link serves as the SkillLane detail key.
                NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(item.getLinkUrl(), new RequestListener<DetailSkillLaneRequestResultServiceV4>() {
                    @Override
                    public void onError(@NonNull ErrorInfo cause) {
                        // On error the dialog closes and nothing else happens; the user sees no
                        // message.
                        dialogHelper.dismissDialog();
                    }

                    @Override
                    public void onCachingBody(DetailSkillLaneRequestResultServiceV4 cachedContent) {
                        onCachedDetail(cachedContent);
                    }

                    @Override
                    public void onComplete(DetailSkillLaneRequestResultServiceV4 httpContent) {
                        onDetail(httpContent);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String e) {
                    }

                    // Each of a cached body and a completed response closes the dialog and starts
                    // its own purchase flow from that response's data.
                    public void onCachedDetail(DetailSkillLaneRequestResultServiceV4 result) {
                        dialogHelper.dismissDialog();
                        new PurchaseFlow2(new SkillLaneItem(result.getData()), activity) {
                            @Override
                            public void onFinished() {
                            }
                        }.startPurchase(activity.getSupportFragmentManager());
                    }

                    public void onDetail(DetailSkillLaneRequestResultServiceV4 result) {
                        dialogHelper.dismissDialog();
                        new PurchaseFlow2(new SkillLaneItem(result.getData()), activity) {
                            @Override
                            public void onFinished() {

                            }
                        }.startPurchase(activity.getSupportFragmentManager());
                    }
                });

            } else {
                // Other items are wrapped in the purchase package's FeatureItem type, which has
                // the same simple name as the listener's FeatureItem and is therefore fully
                // qualified.
                new PurchaseFlow2(new melnevex.libv3.ui.v4.purchase.item.FeatureItem(item), activity) {
                    @Override
                    public void onFinished() {
                    }
                }.startPurchase(activity.getSupportFragmentManager());
            }
        }

        @Override
        public void onShareClicked(FeatureItem item) {
            // Shows the issue dialog through openIssue, so an item without a magazine code does
            // nothing.
            openIssue(item, item.getContentType());
        }

        @Override
        public void onDownloadClicked(FeatureItem item) {
            // The issue code fills both code arguments; the launch methods in this group differ
            // only in the BookActionLauncher call they make.
            new BookActionLauncher(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue()).download();
        }

        @Override
        public void onReadClicked(FeatureItem item) {
            new BookActionLauncher(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue()).read();
        }

        @Override
        public void onBuyClicked(FeatureItem item) {
            new BookActionLauncher(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue()).buy();
        }

        @Override
        public void onCommentClicked(FeatureItem item) {
            new BookActionLauncher(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue()).comment();
        }

        @Override
        public void onRateClicked(FeatureItem item) {
            new BookActionLauncher(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue()).rate();
        }

        @Override
        public void onDetailClicked(FeatureItem item) {
            // Looks the item up in the local library database of the account now held by
            // PayRequestProvider, using its issue code.
            OrmUserLibraryDatabaseManager libraryManager = OrmUserLibraryDatabaseManager.getInstance(activity,PayRequestProvider.getInstance().getAccount().getUserId());
            UserLibraryInfo info = libraryManager.getUserLibraryInfoByIssueCode(item.getIssueCode());
            // An item that is not in the local library gets the not-in-library message instead.
            if (info != null) {
                // A library item that cannot be read is ignored with no message.
                if (LibraryUtils.canReadLibraryItem(info, (Context) activity)) {
                    if (item.getContentType() == ContentType.AUDIO) {
                        new AudioBuffetLauncher(activity).checkAndOpen(info, false);
                    } else {
                        PurchaseDialog activationDialog = new PurchaseDialog(activity);
                        activationDialog.setCanceledOnTouchOutside(false);

                        // Marks the record before the dialog shows it, so the dialog knows the
                        // request came from an action point.
                        info.setIsFromActionPoint(true);
                        activationDialog.showLibraryItem(MelnevexConfig.getInstance().getCurrentActivity(),  info, info.isMatureContent());
                    }
                }
            } else {
                // The message goes through the tab listener's shared listener, not through this
                // activity.
                FragmentTabListener.getInstance().getListener().showMessage(activity.getString(AppResources.StringIds.item_not_in_library_title), activity.getString(AppResources.StringIds.item_not_in_library_message));
            }
        }


        /**
         * Does nothing when no user is signed in. The adding dialog closes on success and failure,
         * which are reported only by toast.
         */
        public void addToLibrary(String issueCode) {
            if (!ObClientMeService.getInstance().getSessionManager().isLoggedIn()) return;
            final MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(false, activity.getString(AppResources.StringIds.adding_to_library_message));
            // PaymentHelper does the add; each outcome closes the dialog and shows a long toast.
            PaymentHelper helper = new PaymentHelper(activity);
            helper.addToLibrary(issueCode, new PurchaseCompleteListener() {
                @Override
                public void onSuccess() {
                    dialog.dismissDialog();
                    Toast.makeText(activity, "Added to your library", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure() {
                    dialog.dismissDialog();
                    Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                }
            });
        }


        // Looks up the latest issue code of the item's magazine; passes "" when none is found.
        private void fetchLatestIssue(final FeatureItem item, final boolean withDialog, final ResultCallback<String> callback) {
            final MessageDialogHelper dialog = new MessageDialogHelper(activity);
            // With withDialog false, no dialog is shown, and the dismiss check below then skips
            // it.
            if (withDialog) dialog.show(true, activity.getString(AppResources.StringIds.loading_message));
            presenterFor(item).loadMagazineInfo(item.getMagazineCode(), new ResultCallback<MagazineRequestResult>() {
                @Override
                public void onResult(MagazineRequestResult result) {
                    onInfoLoaded(result);
                }

                public void onInfoLoaded(MagazineRequestResult result) {
                    // Dismisses only a dialog that this call showed.
                    if (dialog.isShowing() && withDialog) {
                        dialog.dismissDialog();
                    }
                    // A null result, an empty list, or a first entry without latest-issue info all
                    // pass "", and callers treat "" as no issue.
                    if (result == null || CollectionUtils.isEmpty(result.getResult()) || result.getResult().get(0).getLatestIssueInfo() == null) {
                        callback.onResult("");
                        return;
                    }
                    String issueCode = result.getResult().get(0).getLatestIssueInfo().getIssueCode();
                    callback.onResult(issueCode);
                }
            });
        }

        /**
         * An empty link is never shop content, whatever its type. With a link, SkillLane and
         * article items always count, and others count only if the link contains one of the two
         * shop host names.
         */
        private boolean isShopContent(ContentType contentType, String linkUrl) {
            return !TextUtils.isEmpty(linkUrl) && (contentType == ContentType.SKILLLANE || linkUrl.contains("shop-service-dev.example") || linkUrl.contains("shop-api.example") || contentType == ContentType.ARTICLE);
        }

        private boolean isNavigateLink(String linkUrl) {
            if (TextUtils.isEmpty(linkUrl)) return false;
            Uri uri = Uri.parse(linkUrl);
            if (uri == null) return false;
            String target = uri.getHost();
            if (target == null || TextUtils.isEmpty(target)) return false;
            return TextUtils.equals(target, "navigate");
        }

        /**
         * Newspapers share the magazine shop path. Types other than book, magazine, newspaper and
         * Disney book keep an empty path and give "".
         */
        private String buildIssueLink(ContentType contentType, String issueCode) {
            String path = "";

            if (contentType == ContentType.BOOK) {
                path = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_book);
            } else if (contentType == ContentType.MAGAZINE) {
                path = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_magazine);
            } else if (contentType == ContentType.NEWSPAPER) {
                path = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_magazine);
            } else if (contentType == ContentType.DISNEYBOOK) {
                path = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_disney);
            }

            // An empty path also covers a path string resource that is itself empty.
            if (contentType == ContentType.NONE || path.isEmpty()) {
                return "";
            }

            return StorageManager.appId + "://shop/" + path + "/issue?id=" + issueCode;
        }

    }

    /**
     * Kept only in source and dropped when compiled; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionTarget {
    }

    /**
     * Maps a content type's int value to the item-type name stored in UserLibraryInfo;
     * buildLibraryInfo then reads it back through the info's type checks.
     */
    private static String itemTypeName(int type) {
        String itemType = "";
        switch (type) {
            case 0:
            case 4:
            case 7:
            // Default sits among the magazine cases, so any value without its own case, such as 6
            // or -1, also gives "Magazine".
            default:
                itemType = "Magazine";
                break;
            case 1:
                itemType = "Book";
                break;
            case 2:
                itemType = "Newspaper";
                break;
            case 3:
                itemType = "Audio";
                break;
            case 5:
                itemType = "Disney";
                break;
            case 8:
                itemType = "Skilllane";
                break;
        }

        return itemType;
    }
}
