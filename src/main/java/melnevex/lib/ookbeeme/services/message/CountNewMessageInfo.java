package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

/**
 * How many messages are newer than the last one seen.
 */
public class CountNewMessageInfo {

    @SerializedName("value")
    private int value;

    public int getValue() {
        return value;
    }
}
