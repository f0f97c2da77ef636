/*
 * Gson wrapper that maps a JSON "items" array to a list of DetailOtherIssueInfo entries. getItems
 * returns that list as stored, which is null when the key is absent.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailOtherIssueList {

    @SerializedName("items")
    private List<DetailOtherIssueInfo> detailOtherIssueInfos;

    public List<DetailOtherIssueInfo> getItems() {
        return detailOtherIssueInfos;
    }
}
