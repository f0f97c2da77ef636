/*
 * Holds one magazine issue, filled either by Jackson through the JsonProperty keys or by hand from
 * an org.json object. Either way, callers read it only through the getters.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public class MagazineIssue {

    @JsonProperty("code")
    private String code;

    @JsonProperty("magazineCode")
    private String magazineCode;

    @JsonProperty("issueName")
    private String issueName;

    @JsonProperty("coverImageUrl")
    private String coverImageUrl;

    @JsonProperty("publishDate")
    private String publishDate;

    @JsonProperty("availableDate")
    private String availableDate;

    @JsonProperty("contentPageCount")
    private int contentPageCount;

    /**
     * Reads five keys with optString, so a missing key gives an empty string rather than null or
     * an exception. For example, {"code":"A1"} gives code "A1" and an empty issueName.
     * availableDate and contentPageCount are not read here.
     */
    public MagazineIssue(JSONObject thisIssue) {
        this.code = thisIssue.optString("code");
        this.magazineCode = thisIssue.optString("magazineCode");
        this.issueName = thisIssue.optString("issueName");
        this.coverImageUrl = thisIssue.optString("coverImageUrl");
        this.publishDate = thisIssue.optString("publishDate");
    }

    public String getCode() {
        return code;
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public int getContentPageCount() {
        return contentPageCount;
    }

}
