package melnevex.libv3.log;

import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;

/**
 * A payment log entry as stored with the user's purchases (AppPreferences.addPurchase): the
 * payment name and time of the entry, and the bought item's a-la-carte fields each kind of log
 * gives.
 */
public abstract class BaseLog {
    private String paymentName;
    private String timeStamp;

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public abstract String getCurrencyStringAlacart();

    public abstract float getPriceAlacart();

    public abstract String getPurchaseCodeAlacart();

    public abstract String getTextDescriptionAlacart();

    public abstract String getCoverUrlAlacart();

    public abstract String getPurchaseLogoAlacart();

    public abstract String getMagazineNameAlacart();

    public abstract String getAuthorAlacart();

    public abstract String getHeadCodeAlacart();

    public abstract String getIssueCodeAlacart();

    public abstract int getMagazineIssueTypeAlacart();

    public abstract String getPurchaseMethodAlacart();

    public abstract String getPayProductTypeAlacart();

    public abstract int getIssueCountAlacart();

    public abstract String getTimeStampAlacart();

    public abstract List<OthersLocalPaymentChannelInfo> getLocalPaymentInfoAlacart();
}
