package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the user and whether it was read.
 */
public class NotificationsInfo {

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
