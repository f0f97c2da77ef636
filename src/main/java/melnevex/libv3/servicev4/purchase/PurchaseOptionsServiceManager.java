/*
 * Builds the ordered list of price options for one content item and hands it to a single result
 * callback. The Builder supplies a context and a PriceDialogInfo. Construction fixes the code used
 * in price requests and checks once whether the item can already be opened. requestPurchaseOptions
 * then either starts from a header plus an already-bought row, or asks the purchase-options API
 * for single-issue prices; for magazines and newspapers a subscription-options request follows.
 * Every step appends to one shared list, grouped under SINGLE_ISSUE and SUBSCRIBE headers, and the
 * callback receives that same list object rather than a copy.
 */
package melnevex.libv3.servicev4.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.model.PriceHeaderItem;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsInfo;
import melnevex.libv3.servicev4.purchase.model.SandboxPurchaseInfo;
import melnevex.libv3.ui.v4.dialog.price.info.PriceDialogInfo;
import melnevex.libv3.ui.v4.dialog.price.option.GooglePurchaseOption;
import melnevex.libv3.ui.v4.dialog.price.option.OthersPurchaseOption;
import melnevex.libv3.ui.v4.dialog.price.option.PaidPurchaseOption;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;
import melnevex.libv3.ui.v4.dialog.price.option.SandboxPurchaseOption;
import melnevex.libv3.utilities.LibraryUtils;

import org.jetbrains.annotations.NotNull;

public class PurchaseOptionsServiceManager {
    private final Context context;
    /**
     * Access check result, computed once in the constructor. When true, no single-issue price
     * request is sent and an already-bought row stands in for the prices.
     */
    private final boolean ableToOpen;
    private final PriceDialogInfo priceDialogInfo;
    /**
     * Code sent in every price request and stored in each created option: the purchase code when
     * it is non-empty, otherwise the issue code.
     */
    private final String issueCodeToRequestPrice;
    /**
     * Kept in a field so the asynchronous listeners below can deliver the list later;
     * requestPurchaseOptions sets it before any request is started.
     */
    private com.async.task.TaskRunner.ResultCallback<List<PurchaseOption>> jobFinishListener;
    /**
     * Accumulates headers and options in display order. It is never cleared, so a second
     * requestPurchaseOptions call on the same instance appends after the first result.
     */
    private List<PurchaseOption> mListPriceItemInfo = new ArrayList<>();


    /**
     * Reached only through Builder.build. priceDialogInfo must be non-null, since its getters are
     * called right away.
     */
    private PurchaseOptionsServiceManager(Builder builder, PriceDialogInfo priceDialogInfo) {
        this.priceDialogInfo = priceDialogInfo;
        this.context = builder.context;

        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the issue code.
        if (!TextUtils.isEmpty(priceDialogInfo.getPurchaseCode())) {
            issueCodeToRequestPrice = priceDialogInfo.getPurchaseCode();
        } else {
            issueCodeToRequestPrice = priceDialogInfo.getIssueCode();
        }

        // The access check always uses the issue code, never the purchase code, together with the
        // content type's int value.
        ableToOpen = LibraryUtils.getInstance().canAccessIssue(context, priceDialogInfo.getContentType().getIntValue(), priceDialogInfo.getIssueCode());
    }

    /**
     * Entry point. The callback may run synchronously inside this call or later from a network
     * listener, depending on the branch taken.
     */
    public void requestPurchaseOptions(com.async.task.TaskRunner.ResultCallback<List<PurchaseOption>> jobFinishListener) {
        this.jobFinishListener = jobFinishListener;
        // Item already accessible: the list becomes a SINGLE_ISSUE header followed by the
        // already-bought row, with no single-issue request.
        if (ableToOpen) {
            mListPriceItemInfo.add(new PriceHeaderItem(ShopItemAdapter.ProductType.SINGLE_ISSUE));
            mListPriceItemInfo.add(getAlreadyBuyPriceItem());
            // Only magazines and newspapers go on to fetch subscription options. For other types
            // the two-item list is delivered immediately.
            if (isMagazine() || isNewsPaper()) {
                requestSubscriptionIssues();
            } else {
                jobFinishListener.onResult(mListPriceItemInfo);
            }
        } else {
            // Not accessible yet, so real single-issue prices are fetched, and
            // mSingleIssueRequestListener continues the chain.
            requestSingleIssues(mSingleIssueRequestListener);
        }
    }

    /**
     * Receives the single-issue response. It adds a SINGLE_ISSUE header plus the classified
     * options, then either chains to the subscription request or delivers the list.
     */
    private final RequestListener<PurchaseOptionsCore> mSingleIssueRequestListener = new RequestListener<PurchaseOptionsCore>() {
        @Override
        public void onCachingBody(PurchaseOptionsCore api) {
            if (api != null && api.getData() != null) {
                PurchaseOptionsInfo info = api.getData();
                mListPriceItemInfo.add(new PriceHeaderItem(ShopItemAdapter.ProductType.SINGLE_ISSUE));
                classifySingleIssuePriceItem(info);
                if (isMagazine() || isNewsPaper()) {
                    requestSubscriptionIssues();
                } else {
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }

            } else {
                // With no data, no SINGLE_ISSUE header is added. For magazines and newspapers the
                // subscription request starts, and the list as it stands is also passed to the
                // callback right away. Other types take no action here.
                if (isMagazine() || isNewsPaper()) {
                    requestSubscriptionIssues();
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }
            }
        }

        @Override
        public void onComplete(PurchaseOptionsCore api) {
            if (api != null && api.getData() != null) {
                PurchaseOptionsInfo info = api.getData();
                mListPriceItemInfo.add(new PriceHeaderItem(ShopItemAdapter.ProductType.SINGLE_ISSUE));
                classifySingleIssuePriceItem(info);
                if (isMagazine() || isNewsPaper()) {
                    requestSubscriptionIssues();
                } else {
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }
            } else {
                if (isMagazine() || isNewsPaper()) {
                    requestSubscriptionIssues();
                    if (jobFinishListener != null)
                        jobFinishListener.onResult(mListPriceItemInfo);
                }
            }
        }

        @Override
        public void onError(@NotNull ErrorInfo error) {
            // The message dialog needs an Activity, so with any other kind of context the error is
            // not shown.
            if (context instanceof Activity) {
                DialogHelper.showMessage((Activity) context, error.getMessage(), 1);
            }
            // An error does not end the flow. Magazines and newspapers still fetch subscriptions;
            // other types get the list as collected so far.
            if (isMagazine() || isNewsPaper()) {
                requestSubscriptionIssues();
            } else {
                if (jobFinishListener != null)
                    jobFinishListener.onResult(mListPriceItemInfo);
            }
        }

        @Override
        public void onTokenExpired(@NotNull String accessToken) {
        }
    };


    /**
     * Chooses the purchase-options endpoint by content type. Every branch sends
     * issueCodeToRequestPrice, the storage folder name and the current user's token.
     */
    private void requestSingleIssues(RequestListener<PurchaseOptionsCore> mListener) {
        String folderId = StorageManager.folderName;
        String accessToken = ObClientMeService.getInstance().getSession().getConfig().getUserProfile().getUserToken();

        // Magazines and newspapers also send the magazine code. Audio and SkillLane have their own
        // endpoints, and any other content type uses the book endpoint.
        if (isNewsPaper() || isMagazine()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazinePurchaseOptions(
                    priceDialogInfo.getMagazineCode(),
                    issueCodeToRequestPrice,
                    folderId,
                    accessToken,
                    mListener);
        } else if (isAudio()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetAudioBookPurchaseOptions(
                    issueCodeToRequestPrice,
                    folderId,
                    accessToken,
                    mListener);
        } else if (isSkillLane()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetSkillanePurchaseOptions(
                    issueCodeToRequestPrice,
                    folderId,
                    accessToken,
                    mListener);
        } else {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetBookPurchaseOptions(
                    issueCodeToRequestPrice,
                    folderId,
                    accessToken,
                    mListener);
        }
    }

    /**
     * Fetches subscription options for the magazine code; it needs no issue code. Every callback
     * except onTokenExpired ends the chain by delivering the list.
     */
    private void requestSubscriptionIssues() {
        String folderId = StorageManager.folderName;
        String accessToken = ObClientMeService.getInstance().getSession().getConfig().getUserProfile().getUserToken();

        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazineSubscriptionOptions(
                priceDialogInfo.getMagazineCode(),
                folderId,
                accessToken,
                new RequestListener<PurchaseSubscriptionOptionsCore>() {
                    @Override
                    public void onCachingBody(PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore) {
                        if (purchaseSubscriptionOptionsCore != null && purchaseSubscriptionOptionsCore.getData() != null) {
                            PurchaseSubscriptionOptionsInfo info = purchaseSubscriptionOptionsCore.getData();
                            // The SUBSCRIBE header is added only when free or others options
                            // exist. It is added before classification so it sits above the
                            // subscription rows.
                            if (isItemNotEmptySubscribtionPurchaseOption(info)) {
                                mListPriceItemInfo.add(new PriceHeaderItem(ShopItemAdapter.ProductType.SUBSCRIBE));
                            }
                            classifySubscriptionPriceItem(info);
                        }
                        // Delivered even when the response carries no data, so the caller still
                        // gets the single-issue rows gathered earlier.
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }

                    @Override
                    public void onComplete(PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore) {
                        if (purchaseSubscriptionOptionsCore != null && purchaseSubscriptionOptionsCore.getData() != null) {
                            PurchaseSubscriptionOptionsInfo info = purchaseSubscriptionOptionsCore.getData();
                            if (isItemNotEmptySubscribtionPurchaseOption(info)) {
                                mListPriceItemInfo.add(new PriceHeaderItem(ShopItemAdapter.ProductType.SUBSCRIBE));
                            }
                            classifySubscriptionPriceItem(info);
                        }
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }

                    @Override
                    public void onError(@NotNull ErrorInfo error) {
                        if (context instanceof Activity) {
                            // Same Activity-only message as the single-issue listener; the
                            // collected list is then delivered unchanged.
                            DialogHelper.showMessage((Activity) context, error.getMessage(), 1);
                        }
                        if (jobFinishListener != null)
                            jobFinishListener.onResult(mListPriceItemInfo);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String accessToken) {

                    }
                });
    }

    /**
     * Only the free and others lists count. A response holding only Google or sandbox prices still
     * adds those rows, but with no SUBSCRIBE header above them.
     */
    private boolean isItemNotEmptySubscribtionPurchaseOption(PurchaseSubscriptionOptionsInfo info) {
        return info.getListFreePurchaseInfos().size() > 0
                || info.getListOthersPurchaseInfos().size() > 0;
    }

    private boolean isItemNotEmptySingleIssuePurchaseOption(PurchaseOptionsInfo info) {
        return info.getListOthersPurchaseInfos().size() > 0
                || info.getFreePurchaseInfo() != null
                || info.getGoogleOnePrice() != null
                || info.getSandboxPurchaseInfo() != null;
    }


    /**
     * Appends single-issue rows in a fixed order: others channels, then one free or sandbox row,
     * then Google rows. The fourth constructor argument is false here, in contrast to true in
     * classifySubscriptionPriceItem.
     */
    private void classifySingleIssuePriceItem(PurchaseOptionsInfo info) {

        // One OthersPurchaseOption per channel entry, kept in server order.
        if (info.getListOthersPurchaseInfos() != null && !info.getListOthersPurchaseInfos().isEmpty()) {
            for (OthersPurchaseInfo purchaseInfo : info.getListOthersPurchaseInfos()) {
                OthersPurchaseOption purchaseOption = new OthersPurchaseOption(priceDialogInfo.getAuthor(),
                        purchaseInfo,
                        issueCodeToRequestPrice,
                        false,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney()
                );
                mListPriceItemInfo.add(purchaseOption);
            }
        }

        // A free offer wins. A sandbox row is only considered when there is no free offer, so the
        // two never appear together.
        if (info.getFreePurchaseInfo() != null) {
            mListPriceItemInfo.add(new PaidPurchaseOption(priceDialogInfo.getAuthor(),
                    info.getFreePurchaseInfo(),
                    issueCodeToRequestPrice,
                    false,
                    priceDialogInfo.getContentType(),
                    priceDialogInfo.isDisney())
            );
        } else {
            // The sandbox row is shown only in sandbox mode or to test users.
            if (ObClientMeService.getInstance().getSession().getConfig().isSandboxMode() ||
                    ObClientMeService.getInstance().getSession().getConfig().getUserProfile().isTestUser()) {
                if (info.getSandboxPurchaseInfo() != null) {
                    mListPriceItemInfo.add(new SandboxPurchaseOption(priceDialogInfo.getAuthor(),
                            info.getSandboxPurchaseInfo(),
                            issueCodeToRequestPrice,
                            false,
                            priceDialogInfo.getContentType(),
                            priceDialogInfo.isDisney())
                    );
                }
            }
        }

        // Despite the names, these test single objects, not lists.
        boolean isListNotNullOfGoogleOnePrice = info.getGoogleOnePrice() != null;
        boolean isListNotNullOfGooglePurchase = info.getGooglePurchaseInfo() != null;

        // Premium and test users get both Google rows, the GoogleOnePrice row first. Its fifth
        // argument is true, while the plain Google purchase row passes false.
        if (ObClientMeService.getInstance().getSession().getConfig().getUserProfile().isPremiumUser() || ObClientMeService.getInstance().getSession().getConfig().getUserProfile().isTestUser()) {
            if (isListNotNullOfGoogleOnePrice) {
                mListPriceItemInfo.add(new GooglePurchaseOption(
                        priceDialogInfo.getAuthor(),
                        info.getGoogleOnePrice(),
                        issueCodeToRequestPrice,
                        false,
                        true,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney()
                ));
            }
            if (isListNotNullOfGooglePurchase) {
                mListPriceItemInfo.add(new GooglePurchaseOption(
                        priceDialogInfo.getAuthor(),
                        info.getGooglePurchaseInfo(),
                        issueCodeToRequestPrice,
                        false,
                        false,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney()
                ));
            }
        } else {
            // Other users get at most one Google row. For example, with both GoogleOnePrice and
            // GooglePurchaseInfo present, only the GoogleOnePrice row is added; GooglePurchaseInfo
            // is used only when GoogleOnePrice is null.
            if (isListNotNullOfGoogleOnePrice) {
                mListPriceItemInfo.add(new GooglePurchaseOption(
                        priceDialogInfo.getAuthor(),
                        info.getGoogleOnePrice(),
                        issueCodeToRequestPrice,
                        false,
                        true,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney()
                ));
            } else if (isListNotNullOfGooglePurchase) {
                mListPriceItemInfo.add(new GooglePurchaseOption(
                        priceDialogInfo.getAuthor(),
                        info.getGooglePurchaseInfo(),
                        issueCodeToRequestPrice,
                        false,
                        false,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney()
                ));
            }
        }
    }

    /**
     * Appends subscription rows: each others option (optionally followed by its sandbox twin),
     * then the free options, then the Google options. The fourth argument is true for every row.
     */
    private void classifySubscriptionPriceItem(PurchaseSubscriptionOptionsInfo info) {

        if (info.getListOthersPurchaseInfos() != null && !info.getListOthersPurchaseInfos().isEmpty()) {
            for (OthersPurchaseInfo purhcaseInfo : info.getListOthersPurchaseInfos()) {
                OthersPurchaseOption purchaseOption = new OthersPurchaseOption(priceDialogInfo.getAuthor(),
                        purhcaseInfo,
                        issueCodeToRequestPrice,
                        true,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney()
                );
                mListPriceItemInfo.add(purchaseOption);

                // Sandbox rows are paired by issue amount. For example, others amounts 3 and 6
                // with sandbox amounts 6 and 3 give others 3, sandbox 3, others 6, sandbox 6. A
                // sandbox entry whose amount matches no others entry is never added.
                if (ObClientMeService.getInstance().getSession().getConfig().isSandboxMode() ||
                        ObClientMeService.getInstance().getSession().getConfig().getUserProfile().isTestUser()) {
                    if (info.getListSandboxPurchaseInfos() != null && !info.getListSandboxPurchaseInfos().isEmpty()) {
                        // Sandbox option goes right after the matching subscription option
                        for (SandboxPurchaseInfo sandboxInfo : info.getListSandboxPurchaseInfos()) {
                            if (purhcaseInfo.getIssueAmount() == sandboxInfo.getIssueAmount()) {
                                mListPriceItemInfo.add(new SandboxPurchaseOption(
                                        priceDialogInfo.getAuthor(),
                                        sandboxInfo,
                                        issueCodeToRequestPrice,
                                        true,
                                        priceDialogInfo.getContentType(),
                                        priceDialogInfo.isDisney()
                                ));
                                // Only the first sandbox entry with a matching amount is used for
                                // each others option.
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Each free subscription offer becomes a PaidPurchaseOption, the same type used for the
        // single-issue free offer.
        if (info.getListFreePurchaseInfos() != null && !info.getListFreePurchaseInfos().isEmpty()) {
            for (FreePurchaseInfo freeInfo : info.getListFreePurchaseInfos()) {
                mListPriceItemInfo.add(new PaidPurchaseOption(priceDialogInfo.getAuthor(),
                        freeInfo,
                        issueCodeToRequestPrice,
                        true,
                        priceDialogInfo.getContentType(),
                        priceDialogInfo.isDisney())
                );
            }
        }


        // CollectionUtils.isEmpty returns true for both null and empty lists, so a missing list
        // counts as absent.
        boolean isListNotNullOfGoogleOnePrice = !CollectionUtils.isEmpty(info.getListGoogleOnePrice());
        boolean isListNotNullOfGooglePurchase = !CollectionUtils.isEmpty(info.getListGooglePurchaseInfos());

        // Same premium and test rule as for single issues, but applied to whole lists. Unlike the
        // single-issue case, the fifth argument is false for the GoogleOnePrice rows too.
        if (ObClientMeService.getInstance().getSession().getConfig().getUserProfile().isPremiumUser() || ObClientMeService.getInstance().getSession().getConfig().getUserProfile().isTestUser()) {
            if (isListNotNullOfGoogleOnePrice) {
                for (GooglePurchaseInfo googlePriceInfo : info.getListGoogleOnePrice()) {
                    mListPriceItemInfo.add(new GooglePurchaseOption(
                            priceDialogInfo.getAuthor(),
                            googlePriceInfo,
                            issueCodeToRequestPrice,
                            true,
                            false,
                            priceDialogInfo.getContentType(),
                            priceDialogInfo.isDisney()
                    ));
                }
            }
            if (isListNotNullOfGooglePurchase) {
                for (GooglePurchaseInfo googlePriceInfo : info.getListGooglePurchaseInfos()) {
                    mListPriceItemInfo.add(new GooglePurchaseOption(
                            priceDialogInfo.getAuthor(),
                            googlePriceInfo,
                            issueCodeToRequestPrice,
                            true,
                            false,
                            priceDialogInfo.getContentType(),
                            priceDialogInfo.isDisney()
                    ));
                }
            }
        } else {
            // Other users get the GoogleOnePrice list when it has entries; otherwise they get the
            // GooglePurchaseInfos list, never both.
            if (isListNotNullOfGoogleOnePrice) {
                for (GooglePurchaseInfo googlePriceInfo : info.getListGoogleOnePrice()) {
                    mListPriceItemInfo.add(new GooglePurchaseOption(
                            priceDialogInfo.getAuthor(),
                            googlePriceInfo,
                            issueCodeToRequestPrice,
                            true,
                            false,
                            priceDialogInfo.getContentType(),
                            priceDialogInfo.isDisney()
                    ));
                }
            } else if (isListNotNullOfGooglePurchase) {
                for (GooglePurchaseInfo googlePriceInfo : info.getListGooglePurchaseInfos()) {
                    mListPriceItemInfo.add(new GooglePurchaseOption(
                            priceDialogInfo.getAuthor(),
                            googlePriceInfo,
                            issueCodeToRequestPrice,
                            true,
                            false,
                            priceDialogInfo.getContentType(),
                            priceDialogInfo.isDisney()
                    ));
                }
            }
        }
    }

    /**
     * Builds a placeholder row of type CUSTOM_ALREADYBUY that stands in for prices when the item
     * is already accessible. It has no price, currency, purchase code or method, image or tax
     * info.
     */
    private PurchaseOption getAlreadyBuyPriceItem() {
        return new PurchaseOption() {
            @Override
            public PriceItemType getPriceItemType() {
                return PurchaseOption.PriceItemType.CUSTOM_ALREADYBUY;
            }

            @Override
            public List<Integer> getImageResources() {
                return Collections.emptyList();
            }

            @Override
            public String getTextPromotion() {
                // Shown text wraps the dialog title, so a title "X" gives "Single Issue(X)".
                // Because the getter reads priceDialogInfo on each call, it reflects the current
                // title.
                return "Single Issue(" + priceDialogInfo.getTitle() + ")";
            }

            @Override
            public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
                return new ArrayList<>();
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public float getPrice() {
                // The price is zero and the issue count is one, which mark a single already-owned
                // issue.
                return 0;
            }

            @Override
            public String getCurrencyString() {
                return "";
            }

            @Override
            public int getIssueCount() {
                return 1;
            }

            @Override
            public taxIncludeInfo gettaxIncludeInfo() {
                return null;
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public String getPriceText() {
                // The label comes from a string resource resolved through MelnevexConfig's
                // context, not the context given to this manager.
                return MelnevexConfig.getInstance().getContext().getString(StringIds.alreadyBuyPrice);
            }

            @Override
            public String getPurchaseCode() {
                return "";
            }

            @Override
            public String getPurchaseMethod() {
                return "";
            }

            @Override
            public boolean isSubscriptionIssues() {
                return false;
            }

            @Override
            public ContentType getContentType() {
                return priceDialogInfo.getContentType();
            }

            @Override
            public String getIssueCode() {
                // Returns the dialog's issue code, not issueCodeToRequestPrice, so it matches the
                // code used in the access check.
                return priceDialogInfo.getIssueCode();
            }

            @Override
            public String getAuthor() {
                return priceDialogInfo.getAuthor();
            }

            @Override
            public boolean isDisney() {
                return priceDialogInfo.isDisney();
            }
        };
    }

    /**
     * These checks compare enum constants by identity, and each of them reads the content type
     * from priceDialogInfo.
     */
    private boolean isNewsPaper() {
        return priceDialogInfo.getContentType() == ContentType.NEWSPAPER;
    }

    private boolean isMagazine() {
        return priceDialogInfo.getContentType() == ContentType.MAGAZINE;
    }

    private boolean isAudio() {
        return priceDialogInfo.getContentType() == ContentType.AUDIO;
    }

    private boolean isSkillLane() {
        return priceDialogInfo.getContentType() == ContentType.SKILLLANE;
    }

    /**
     * Collects the two required inputs. build creates a fresh manager each time, and each manager
     * runs its access check as soon as it is constructed.
     */
    public static class Builder {
        private final Context context;
        private final PriceDialogInfo priceDialogInfo;

        public Builder(Context context, PriceDialogInfo priceDialogInfo) {
            this.context = context;
            this.priceDialogInfo = priceDialogInfo;
        }

        public PurchaseOptionsServiceManager build() {
            return new PurchaseOptionsServiceManager(this, priceDialogInfo);
        }
    }
}
