/*
 * Holds a product title and description that Gson fills from the JSON keys productTitle and
 * productDescription; it is Serializable and only exposes getters.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Description implements Serializable {

    @SerializedName("productDescription")
    private String productDescription;

    @SerializedName("productTitle")
    private String productTitle;

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }
}
