/*
 * Holds one entry of BookDetailInfo's parentBooks list: numeric _Id, code, name and cover URL,
 * read by Gson. It is Serializable because the record that contains it is Serializable too.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookDetailParentBook implements Serializable {
    public int get_Id() {
        return _Id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    @SerializedName(value = "_Id")
    private int _Id;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "coverImageUrl")
    private String coverImageUrl;
}
