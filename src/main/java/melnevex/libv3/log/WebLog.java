/*
 * Carries purchase details for a payment log entry and exposes them through the HelpShiftDebug
 * getters. Values come either from a bare head code or from a cart item together with a timestamp,
 * and that timestamp is also passed to the base log. The title and timestamp getters fill in fixed
 * fallbacks when their fields are null or empty. They store the fallback, so later reads return it
 * too.
 */
package melnevex.libv3.log;

import android.text.TextUtils;

import java.util.List;

import melnevex.lib.data.interfaces.HelpShiftDebug;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;

public class WebLog extends BaseLog implements HelpShiftDebug {


    /**
     * Leaves every field at its default, so the title and timestamp getters return their fixed
     * fallbacks.
     */
    public WebLog() {
    }

    /**
     * Uses the same value for the base payment name and for the head code that getTitleHeader and
     * getHeadCodeAlacart return. All other fields keep their defaults.
     */
    public WebLog(String headCode) {
        super.setPaymentName(headCode);
        this.mHeadCode = headCode;
    }

    private String mCurrencyString;
    private float mPrice;
    private String mPurchaseCode;
    private String mTextDescription;
    private String mCoverUrl;
    private String mPurchaseLogo;
    private String mMagazineName;
    private String mAuthor;
    private String mHeadCode;
    private String mIssueCode;
    private int mMagazineIssueType;
    private String mPurchaseMethod;
    private String mPayProductType;
    private int mIssueCount;
    /**
     * Starts empty rather than null, so getTimeStampAlacart returns its fallback unless the cart
     * constructor sets a value.
     */
    private String timeStampWebLog = "";
    private List<OthersLocalPaymentChannelInfo> mLocalPaymentInfo;

    /**
     * Copies fifteen cart item values into the log fields, paired as written below, and sets the
     * timestamp both here and on the base class.
     */
    public WebLog(PaymentDiscountDialog.CartItem cartItem, String timeStampWebLog) {
        this.mCurrencyString = cartItem.getItemId();
        this.mPrice = cartItem.getAmount();
        this.mPurchaseCode = cartItem.getPurchaseCode();
        this.mTextDescription = cartItem.getImageUrl();
        this.mCoverUrl = cartItem.getDescription();
        this.mPurchaseLogo = cartItem.getDiscountCode();
        this.mMagazineName = cartItem.getCategory();
        this.mAuthor = cartItem.getSubtitle();
        this.mHeadCode = cartItem.getSectionTitle();                    //paymentName
        this.mIssueCode = cartItem.getItemName();
        this.mMagazineIssueType = cartItem.getItemType();
        this.mPurchaseMethod = cartItem.getGroupCode();
        this.mPayProductType = cartItem.getDisplayName();
        this.mIssueCount = cartItem.getQuantity();
        this.mLocalPaymentInfo = cartItem.getChannels();
        this.timeStampWebLog = timeStampWebLog;
        // The base class gets the raw value. A fallback that getTimeStampAlacart writes later
        // changes only this class's field.
        super.setTimeStamp(timeStampWebLog);
    }


    @Override
    public String getTitleHeader() {
        // Treats null or empty as missing and writes the fallback back. After this runs,
        // getHeadCodeAlacart also returns Unknown, but before it runs it returns the null or empty
        // value.
        if (TextUtils.isEmpty(this.mHeadCode)) {
            this.mHeadCode = "Unknown";
        }
        return this.mHeadCode;
    }

    @Override
    public String getCurrencyStringAlacart() {
        return mCurrencyString;
    }

    @Override
    public float getPriceAlacart() {
        return mPrice;
    }

    @Override
    public String getPurchaseCodeAlacart() {
        return mPurchaseCode;
    }

    @Override
    public String getTextDescriptionAlacart() {
        return mTextDescription;
    }

    @Override
    public String getCoverUrlAlacart() {
        return mCoverUrl;
    }

    @Override
    public String getPurchaseLogoAlacart() {
        return mPurchaseLogo;
    }

    @Override
    public String getMagazineNameAlacart() {
        return mMagazineName;
    }

    @Override
    public String getAuthorAlacart() {
        return mAuthor;
    }

    @Override
    public String getHeadCodeAlacart() {
        return mHeadCode;
    }

    @Override
    public String getIssueCodeAlacart() {
        return mIssueCode;
    }

    @Override
    public int getMagazineIssueTypeAlacart() {
        return mMagazineIssueType;
    }

    @Override
    public String getPurchaseMethodAlacart() {
        return mPurchaseMethod;
    }

    @Override
    public String getPayProductTypeAlacart() {
        return mPayProductType;
    }

    @Override
    public int getIssueCountAlacart() {
        return mIssueCount;
    }

    @Override
    public String getTimeStampAlacart() {
        // Writes back like getTitleHeader does: the first call that finds a null or empty value
        // stores a fixed fallback timestamp.
        if (TextUtils.isEmpty(this.timeStampWebLog)) {
            this.timeStampWebLog = "2010-03-01T00:00:00Z";
        }
        return timeStampWebLog;
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfoAlacart() {
        // Returns the list reference taken from the cart item, or null when another constructor
        // was used.
        return mLocalPaymentInfo;
    }
}
