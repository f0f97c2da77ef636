/*
 * Loads the purchase options for one item while a wait dialog is shown, then goes one of two ways:
 * it buys a single option directly through an anonymous PurchaseFlow, or it opens a
 * PurchaseOptionsDialog. When a free-info choice is made in that dialog, the flow requests either
 * audio detail or magazine issue data and maps the reply to a UserLibraryInfo. That info then goes
 * to a PurchaseDialog or to AudioBuffetLauncher. Subclasses supply onFinished, which the flow
 * calls when the item is already owned or when the options dialog is dismissed.
 */
package melnevex.libv3.ui.v4.purchase;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.async.task.TaskRunner.ResultCallback;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsServiceManager;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;
import melnevex.libv3.utilities.UserLibraryMapper;

public abstract class PurchaseFlow2 {

    /**
     * Activity used for the wait dialog, the direct purchase flow and error messages; the later
     * steps use the config's current activity instead.
     */
    private final FragmentActivity activity;
    private final PurchasableItem item;

    public PurchaseFlow2(PurchasableItem item, FragmentActivity activity) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Called by the direct flow when the item is already owned, and by the options dialog when it
     * is dismissed; a finished or failed direct purchase does not call it.
     */
    public abstract void onFinished();

    /**
     * Shows a wait dialog, requests the options, then branches inside the callback; the fragment
     * manager is used only to show the options dialog and may be null.
     */
    public void startPurchase(final FragmentManager fragmentManager) {
        final MessageDialogHelper dialog = new MessageDialogHelper(activity);
        dialog.show(true, MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.pleaseWait));

        PurchaseOptionsServiceManager manager = new PurchaseOptionsServiceManager.Builder(activity, item).build();
        manager.requestPurchaseOptions(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The manager's callback delivers an untyped object, which is cast to the option
                // list; a null or empty list falls to the no-price message.
                List<PurchaseOption> purchaseOptions = (List<PurchaseOption>) o;
                if (!CollectionUtils.isEmpty(purchaseOptions)) {
                    // A single option that is not already bought is purchased directly, without the options dialog
                    if ((purchaseOptions.size() == 1) && (purchaseOptions.get(0).getPriceItemType() != PurchaseOption.PriceItemType.CUSTOM_ALREADYBUY)
                            && (!ObClientMeService.getInstance().getAccountManager().getAccount().isBuffetMember())
                            && (!ObClientMeService.getInstance().getAccountManager().getAccount().getMembership().isActive())) {
                        // Reached only for one unbought option when the account is neither a
                        // buffet member nor holds an active membership; the content type is passed
                        // as its int value.
                        new PurchaseFlow(activity, item.getContentType().getIntValue(), item) {
                            @Override
                            public void onAlreadyOwned() {
                                dialog.dismissDialog();
                                PurchaseFlow2.this.onFinished();
                            }

                            @Override
                            public void onPurchaseFinished() {
                                dialog.dismissDialog();
                            }

                            @Override
                            public void onPurchaseFailed() {
                                dialog.dismissDialog();
                                // A failed direct purchase shows a login prompt and disables the
                                // tab listener's callback.
                                DialogHelper.showMessage(activity, "Please Login", 0);
                                FragmentTabListener.getInstance().getCallback().setEnabled(false);
                            }
                        }.startPurchase(purchaseOptions.get(0), true);
                    } else {
                        // The wait dialog closes before the options dialog opens; the local
                        // declared next shadows it in this branch, so the listener's dialog refers
                        // to the options dialog.
                        dialog.dismissDialog();
                        final PurchaseOptionsDialog dialog = new PurchaseOptionsDialog(MelnevexConfig.getInstance().getCurrentActivity(), item.getContentType().getIntValue(), purchaseOptions);
                        dialog.setListener(new PurchaseOptionsDialog.Listener() {

                            @Override
                            public void onDismissed() {
                                PurchaseFlow2.this.onFinished();
                            }

                            @Override
                            public void onFreeInfo(ObMeFreeInfo meFreeInfo) {
                                // Closes the options dialog before the lookup for the chosen free
                                // info starts.
                                dialog.dismiss();

                                // Audio items are looked up by audio detail and every other
                                // content type by magazine issue info, both with the free info's
                                // permission level.
                                if (item.getContentType() == ContentType.AUDIO) {
                                    requestAudioDetail(item.getIssueCode(), meFreeInfo.getPermissionLevel(), (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity());
                                } else {
                                    requestMagazineIssue(item.getIssueCode(), meFreeInfo.getPermissionLevel(), (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity());
                                }

                            }


                            // Shows its own checking dialog, which every listener outcome
                            // dismisses; token expiry and errors only close it.
                            private void requestAudioDetail(String issueCode, final int permissionLevel, final FragmentActivity activity) {

                                final MessageDialogHelper dialog = new MessageDialogHelper(activity);
                                dialog.show(true, activity.getString(AppResources.StringIds.checkingPurchase));

                                NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetail(issueCode, new RequestListener() {
                                    @Override
                                    public void onCachingBody(Object events) {
                                        // A cached body is handled exactly like the final
                                        // response, so the mapping can run for each of them.
                                        handleAudioDetail((AudioDetailJson) events);
                                    }

                                    @Override
                                    public void onComplete(Object events) {
                                        handleAudioDetailComplete((AudioDetailJson) events);

                                    }

                                    @Override
                                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String statusOrMessage) {
                                        dialog.dismissDialog();
                                    }

                                    @Override
                                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                                        dialog.dismissDialog();
                                    }


                                    public void handleAudioDetail(final AudioDetailJson events) {

                                        dialog.dismissDialog();

                                        if (events.getData() != null) {

                                            UserLibraryMapper libraryMapper = new UserLibraryMapper();
                                            UserLibraryInfo libraryInfo = libraryMapper
                                                    .fromAudioDetail(MelnevexConfig.getInstance().getCurrentActivity(), events.getData(), item.getContentType(), permissionLevel);
                                            // This request is made only for audio items, so the
                                            // launchBuffet branch is the one taken; the flag is
                                            // true when the mapper reports the item as not
                                            // purchased.
                                            if (item.getContentType() != ContentType.AUDIO) {
                                                showPurchaseDialog(libraryInfo, !libraryMapper.isPurchased());
                                            } else {
                                                launchBuffet(libraryInfo, !libraryMapper.isPurchased());
                                            }

                                        }

                                    }

                                    // Runs the same mapping as handleAudioDetail, on the completed
                                    // response.
                                    public void handleAudioDetailComplete(final AudioDetailJson events) {

                                        dialog.dismissDialog();

                                        if (events.getData() != null) {

                                            UserLibraryMapper libraryMapper = new UserLibraryMapper();
                                            UserLibraryInfo libraryInfo = libraryMapper
                                                    .fromAudioDetail(MelnevexConfig.getInstance().getCurrentActivity(), events.getData(), item.getContentType(), permissionLevel);
                                            if (item.getContentType() != ContentType.AUDIO) {
                                                showPurchaseDialog(libraryInfo, !libraryMapper.isPurchased());
                                            } else {
                                                launchBuffet(libraryInfo, !libraryMapper.isPurchased());
                                            }

                                        }

                                    }
                                });

                            }

                            // Works like requestAudioDetail for non-audio items, mapping book info
                            // from the magazine issue result.
                            private void requestMagazineIssue(String issueCode, final int permissionLevel, final FragmentActivity activity) {

                                final MessageDialogHelper dialog = new MessageDialogHelper(activity);
                                dialog.show(false, activity.getString(AppResources.StringIds.checkingPurchase));

                                NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(issueCode, new RequestListener() {
                                    @Override
                                    public void onCachingBody(Object events) {
                                        handleMagazineIssue((MagazineIssueRequestResult) events);


                                    }

                                    @Override
                                    public void onComplete(Object events) {
                                        handleMagazineIssueComplete((MagazineIssueRequestResult) events);

                                    }

                                    @Override
                                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String statusOrMessage) {
                                        dialog.dismissDialog();
                                    }

                                    @Override
                                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                                        dialog.dismissDialog();
                                    }


                                    public void handleMagazineIssue(final MagazineIssueRequestResult events) {

                                        dialog.dismissDialog();

                                        // Only the first result is mapped; an empty result just
                                        // closes the dialog.
                                        if (events.getResult().size() > 0) {

                                            UserLibraryMapper libraryMapper = new UserLibraryMapper();
                                            UserLibraryInfo libraryInfo = libraryMapper
                                                    .fromBookInfo(MelnevexConfig.getInstance().getCurrentActivity(), events.getResult().get(0), item.getContentType().getIntValue(), permissionLevel);
                                            // This request is made only for non-audio items, so
                                            // showPurchaseDialog is the branch taken.
                                            if (item.getContentType() != ContentType.AUDIO) {
                                                showPurchaseDialog(libraryInfo, !libraryMapper.isPurchased());
                                            } else {
                                                launchBuffet(libraryInfo, !libraryMapper.isPurchased());
                                            }

                                        }

                                    }

                                    // Does the same as handleMagazineIssue, on the completed
                                    // response.
                                    public void handleMagazineIssueComplete(final MagazineIssueRequestResult events) {

                                        dialog.dismissDialog();

                                        if (events.getResult().size() > 0) {

                                            UserLibraryMapper libraryMapper = new UserLibraryMapper();
                                            UserLibraryInfo libraryInfo = libraryMapper
                                                    .fromBookInfo(MelnevexConfig.getInstance().getCurrentActivity(), events.getResult().get(0), item.getContentType().getIntValue(), permissionLevel);
                                            if (item.getContentType() != ContentType.AUDIO) {
                                                showPurchaseDialog(libraryInfo, !libraryMapper.isPurchased());
                                            } else {
                                                launchBuffet(libraryInfo, !libraryMapper.isPurchased());
                                            }

                                        }

                                    }


                                });


                            }

                            // Stores the library info in the cleanup handler only when it is
                            // flagged free and clears it otherwise, then shows the purchase dialog
                            // with the item's mature-content flag.
                            final void showPurchaseDialog(UserLibraryInfo junoLibraryInfo, boolean freeBookKey) {
                                PurchaseDialog dialogPurchase = new PurchaseDialog(MelnevexConfig.getInstance().getCurrentActivity());
                                dialogPurchase.setCanceledOnTouchOutside(false);
                                // If the config check fails, the dialog just created is never
                                // shown and the cleanup handler is left unchanged.
                                if (!MelnevexConfig.getInstance().canProceed(MelnevexConfig.getInstance().getCurrentActivity(), -1)) {
                                    return;
                                }

                                if (freeBookKey) {
                                    UserLibraryCleanupHandler.getInstance().setLibraryInfo(junoLibraryInfo);
                                } else {
                                    UserLibraryCleanupHandler.getInstance().setLibraryInfo((UserLibraryInfo) null);
                                }
                                dialogPurchase.setFreeBook(freeBookKey);
                                dialogPurchase.showPurchase(MelnevexConfig.getInstance().getCurrentActivity(), junoLibraryInfo, junoLibraryInfo.isMatureContent());
                            }


                            // Hands the library info and the free flag to AudioBuffetLauncher,
                            // whose checkAndOpen decides whether to open it.
                            public void launchBuffet(final UserLibraryInfo libraryInfo, final boolean freeBookKey) {

                                AudioBuffetLauncher buffetLauncher = new AudioBuffetLauncher(MelnevexConfig.getInstance().getCurrentActivity());
                                buffetLauncher.checkAndOpen(libraryInfo, freeBookKey);

                            }

                        });
                        dialog.setItem(item);
                        // Without a fragment manager, the options dialog is built and given the
                        // item but never shown.
                        if (fragmentManager != null) {
                            dialog.show(fragmentManager, "");
                        }
                    }
                } else {
                    // A null or empty option list shows this message instead of any dialog.
                    DialogHelper.showMessage(activity, "There's no price for this book", 1);
                }
                // This refers to the wait dialog. It is dismissed after every branch, including
                // right after a direct purchase has been started.
                dialog.dismissDialog();
            }
        });
    }
}
