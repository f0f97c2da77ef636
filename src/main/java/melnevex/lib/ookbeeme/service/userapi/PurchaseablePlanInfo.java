package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The plans the user may buy, by product id.
 */
public class PurchaseablePlanInfo {

    @SerializedName("products")
    private Map<String, BillingPackageObject> productMap = new HashMap<>();

    public Map<String, BillingPackageObject> getProductMap() {
        return productMap;
    }
}
