/*
 * Gson model of a dynamic store entry that links a product id to a package id and a package plan
 * code; each getter returns null when its key is absent.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class DynamicStoreInfo {
    @SerializedName(value = "productId")
    private String productId;

    @SerializedName(value = "packageId")
    private String packageId;

    @SerializedName(value = "packagePlanCode")
    private String packagePlanCode;

    public String getProductId(){
        return productId;
    }

    public String getPackageId(){
        return packageId;
    }

    public String getPackagePlanCode(){
        return packagePlanCode;
    }
}
