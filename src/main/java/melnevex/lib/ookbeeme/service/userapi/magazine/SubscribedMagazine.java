/*
 * Holds one magazine subscription, filled by Gson through the SerializedName keys or by hand from
 * an org.json object. It also carries a selection flag that only callers set.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SubscribedMagazine {

    /**
     * Has no SerializedName and is not read by the JSON constructor. It starts false and changes
     * only through setSelected.
     */
    private boolean selected;

    @SerializedName("magazineCode")
    private String magazineCode;

    @SerializedName("magazineName")
    private String magazineName;

    @SerializedName("subscriptionDateTime")
    private String subscriptionDateTime;

    @SerializedName("latestIssueCodeGiven")
    private String latestIssueCodeGiven;

    @SerializedName("id")
    private int id;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SubscribedMagazine() {

    }

    /**
     * Missing string keys become empty strings through optString, not null. The selected flag is
     * left untouched.
     */
    public SubscribedMagazine(JSONObject thisMagazine){
        this.magazineCode = thisMagazine.optString("magazineCode");
        this.magazineName = thisMagazine.optString("magazineName");
        this.subscriptionDateTime = thisMagazine.optString("subscriptionDateTime");
        this.latestIssueCodeGiven = thisMagazine.optString("latestIssueCodeGiven");
        // optInt gives 0 when "id" is absent or not a number. For example, {"id":"x"} yields id 0.
        this.id = thisMagazine.optInt("id");
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getSubscriptionDateTime() {
        return subscriptionDateTime;
    }

    public String getLatestIssueCodeGiven() {
        return latestIssueCodeGiven;
    }

    public int getId() {
        return id;
    }

}
