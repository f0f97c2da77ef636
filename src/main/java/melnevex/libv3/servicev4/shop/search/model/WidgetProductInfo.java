/*
 * Serializable Gson model of the product behind a shop widget, holding a magazine code, an id and
 * a kind string read from JSON, each null when its key is absent.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetProductInfo implements Serializable {
    @SerializedName("magazineCode")
    private String magazineCode;
    @SerializedName("id")
    private String id;
    @SerializedName("kind")
    private String kind;

    public String getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public String getMagazineCode() {
        return magazineCode;
    }
}
