package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

/**
 * One purchasable plan of the user's plan list: whether it is offered (visible) to the user.
 */
public class BillingPackageObject {

    @SerializedName("visible")
    private boolean visible;

    public boolean getVisible() {
        return visible;
    }
}
