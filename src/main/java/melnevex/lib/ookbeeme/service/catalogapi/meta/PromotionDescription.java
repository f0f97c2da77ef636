/*
 * Pairs two Description blocks that Gson reads from the JSON keys mobile and tablet; the holder
 * and its parts are both Serializable.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionDescription implements Serializable {

    @SerializedName("mobile")
    private Description mobile;

    @SerializedName("tablet")
    private Description tablet;

    public Description getMobile() {
        return mobile;
    }

    public Description getTablet() {
        return tablet;
    }
}
