/*
 * Gson body of one ads-log event; callers fill it through the setters, and the getters read the
 * same fields back.
 */
package melnevex.lib.service.log.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the ads log: one ad shown or watched while reading (which app, item, ad network, ad
 * type, event and reading-time transaction).
 */
public class FreemiumAdsLogRequest {
    /**
     * The int fields default to 0 and, unlike null strings, are always written, so any code left
     * unset is sent as 0.
     */
    @SerializedName("appId")
    private int appId;
    /**
     * The String fields stay null until set, and default Gson then omits them from the JSON.
     */
    @SerializedName("issueCode")
    private String issueCode;
    @SerializedName("name")
    private String name;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("publisherId")
    private String publisherId;
    /**
     * Network, ad type, event and transaction type are numeric codes stored exactly as given.
     */
    @SerializedName("networkCode")
    private int networkCode;
    @SerializedName("adType")
    private int adType;
    @SerializedName("eventCode")
    private int eventCode;
    @SerializedName("transactionType")
    private int transactionType;

    public int getAppId() {
        return appId;
    }

    /**
     * Setters overwrite with no checks, so calling one twice keeps only the last value.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public int getNetworkCode() {
        return networkCode;
    }

    public void setNetworkCode(int networkCode) {
        this.networkCode = networkCode;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }
}
