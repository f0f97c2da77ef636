/*
 * Gson model of one magazine subscription in the user data reply, with JSON keys mapped onto
 * fields and getters exposing the name, the code and the remaining issue count.
 */
package melnevex.libv3.service.userdata.model;

import com.google.gson.annotations.SerializedName;

public class MagazineSubscription {

    @SerializedName("magazineCode")
    private String magazineCode;
    @SerializedName("magazineName")
    private String magazineName;
    @SerializedName("remainingIssueCount")
    private int remainingIssueCount;
    @SerializedName("renewSubId")
    private int renewSubId;
    @SerializedName("isAutoRenewal")
    private boolean autoRenewal;
    @SerializedName("subscribeDate")
    private String subscribeDate;
    @SerializedName("lastUpdate")
    private String lastUpdate;
    @SerializedName("messageText")
    private String messageText;
    @SerializedName("isUnRenewSub")
    private boolean unRenewSub;
    /**
     * Has no SerializedName, so Gson fills it only from a key literally named selected; otherwise
     * it starts false and holds selection state set through setSelected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRemainingIssueCount() {
        return remainingIssueCount;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getMagazineCode() {
        return magazineCode;
    }
}
