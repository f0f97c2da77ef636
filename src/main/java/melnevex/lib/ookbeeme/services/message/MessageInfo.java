package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the inbox (an app broadcast or a message to the user) (its title, text and link) and whether it was read.
 */
public class MessageInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("isRead")
    private boolean read;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    /** The link a tap on the message opens (empty: none). */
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
