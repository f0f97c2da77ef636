/*
 * Top-level reply holding the API version and, under data, the subscription list; getData returns
 * null when that key is absent.
 */
package melnevex.libv3.service.userdata.model;

import com.google.gson.annotations.SerializedName;

public class UserDataResponse {
    @SerializedName("apiVersion")
    private String apiVersion;
    @SerializedName("data")
    private SubscriptionList data;

    public SubscriptionList getData() {
        return data;
    }
}
