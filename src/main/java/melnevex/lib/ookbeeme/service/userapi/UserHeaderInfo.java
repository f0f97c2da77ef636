package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

/**
 * The head of a user's record in the app: the user's id there.
 */
public class UserHeaderInfo {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
