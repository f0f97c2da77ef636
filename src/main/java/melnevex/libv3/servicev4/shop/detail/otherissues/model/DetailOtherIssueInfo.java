/*
 * Holds one Gson-mapped entry of a related-issue list, with its title, description, link and image
 * URLs, mature-content flag and several identifier fields. Most getters return a field as parsed.
 * getCode merges the three possible identifiers (audio id, book code, issue code) into a single
 * string, so callers need not check which one the server filled in.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DetailOtherIssueInfo {
    @SerializedName("bookCode")
    private String bookCode;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("issueCode")
    private String issueCode;

    /**
     * -404 marks "no id". Gson leaves this initial value in place when the JSON has no "id" key,
     * and getCode tests for it. A server id of exactly -404 is treated the same as a missing one.
     */
    @SerializedName("id")
    private int audioId = -404;

    public String getBookCode() {
        return bookCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    private int getAudioId() {
        return audioId;
    }

    /**
     * Picks the first identifier present, in a fixed order. An audio id other than -404 wins, then
     * a non-empty bookCode, then a non-empty issueCode. TextUtils.isEmpty counts both null and ""
     * as empty. For example, id 12 with bookCode "B1" gives "12". No id with bookCode "B1" gives
     * "B1". No id with null bookCode and issueCode "I9" gives "I9". If none is set, the result is
     * "" rather than null.
     */
    public String getCode() {
        if (audioId != -404) {
            return String.valueOf(audioId);
        } else if (!TextUtils.isEmpty(bookCode)) {
            return bookCode;
        } else if (!TextUtils.isEmpty(issueCode)) {
            return issueCode;
        }
        return "";
    }

    public String getHeadCode() {
        return headCode;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }
}
