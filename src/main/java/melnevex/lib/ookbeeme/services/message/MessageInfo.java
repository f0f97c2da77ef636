package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the inbox (an app broadcast or a message to the user) and whether it was read.
 */
public class MessageInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("isRead")
    private boolean read;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
