package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.ListHolder;
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateInfo;

/**
 * Jackson and Gson map the JSON "items" array to the page list. The list starts empty, not null, though
 * setList may store null.
 */
public class PageListWrapper implements ListHolder<PageInfo> {
    @JsonProperty("items")
    @SerializedName("items")
    private List<PageInfo> pages = new ArrayList<>();

    /** The user's corporate membership, sent beside the items. */
    @JsonProperty("corporate")
    @SerializedName("corporate")
    private UserCorporateInfo corpInfo;

    public UserCorporateInfo getCorpInfo() {
        return corpInfo;
    }

    @Override
    public void setList(List<PageInfo> pages) {
        this.pages = pages;
    }

    @Override
    public List<PageInfo> getList() {
        return this.pages;
    }
}
