package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the user (its title, text and link) and whether it was read.
 */
public class NotificationsInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("isRead")
    private boolean read;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    /** The link a tap on the notification opens (empty: none). */
    @SerializedName("linkUrl")
    private String linkUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
