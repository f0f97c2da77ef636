package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a Paysbuy price request: the product ids to price.
 */
public class PaysbuyPurchaseableBody {

    @SerializedName("productIds")
    private List<String> productIds = new ArrayList<>();

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
