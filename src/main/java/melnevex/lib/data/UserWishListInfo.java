package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a wish-list change: the service's message ("Success" when it worked).
 */
public class UserWishListInfo {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
