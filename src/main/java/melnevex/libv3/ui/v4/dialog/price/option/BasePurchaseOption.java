/*
 * Holds the five values each option takes from the priced item and gives defaults for the rest: no
 * image resources, no local channels, no tax info and an empty currency. Subclasses add type,
 * price, title and codes from their own backend entry. Of the Google, free, sandbox and others
 * options, only OthersPurchaseOption overrides the channel, currency and tax defaults.
 */
package melnevex.libv3.ui.v4.dialog.price.option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;

/**
 * What every option row shares: the item it buys (issue code, type, author, Disney flag) and
 * whether it is a subscription (a run of issues) or a single issue.
 */
abstract class BasePurchaseOption implements PurchaseOption {

    private final String author;
    private final String issueCode;
    private final boolean subscriptionIssues;
    private final ContentType contentType;
    private final boolean disney;

    BasePurchaseOption(String author, String issueCode, boolean subscriptionIssues, ContentType contentType, boolean disney) {
        this.author = author;
        this.issueCode = issueCode;
        this.subscriptionIssues = subscriptionIssues;
        this.contentType = contentType;
        this.disney = disney;
    }

    @Override
    public List<Integer> getImageResources() {
        // The list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        // A new mutable empty list on each call, unlike getImageResources.
        return new ArrayList<>();
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        // Null means no tax info, so callers must check for it before use.
        return null;
    }

    @Override
    public String getCurrencyString() {
        // An empty currency means the row has no currency code of its own.
        return "";
    }

    @Override
    public boolean isSubscriptionIssues() {
        return subscriptionIssues;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public boolean isDisney() {
        return disney;
    }
}
