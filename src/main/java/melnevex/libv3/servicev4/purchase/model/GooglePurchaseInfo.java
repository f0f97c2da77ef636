/*
 * Holds a Google purchase option parsed by Gson, with a product id, promotion text, title and
 * image URL. Unlike the free, sandbox and others option models, this one lets product id,
 * promotion text and title be set after parsing. The image URL has only a getter, so it can only
 * come from the JSON.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GooglePurchaseInfo implements Serializable {
    @SerializedName(value = "productId")
    private String productId;
    @SerializedName(value = "promotionText")
    private String promotionText;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "imageUrl")
    private String imageUrl;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
