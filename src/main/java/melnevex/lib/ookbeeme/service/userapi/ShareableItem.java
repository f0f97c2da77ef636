/*
 * Gson-mapped item for sharing: a title, subtitle, detail text, cover image URL and share link,
 * each with a plain getter and setter. No field has an initializer or a fallback, so every one is
 * null when the answer omits it and callers must check before use; setters store whatever they are
 * given, null included.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class ShareableItem {

    @SerializedName("title")
    private String title;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("detail")
    private String detail;

    @SerializedName("coverUrl")
    private String coverUrl;

    @SerializedName("shareLink")
    private String shareLink;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
