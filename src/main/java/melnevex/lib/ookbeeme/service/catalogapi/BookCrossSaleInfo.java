/*
 * Holds the book code from a cross-sale response; the getter turns a missing code into an empty
 * string.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class BookCrossSaleInfo {

    @SerializedName(value = "bookCode")
    private String bookCode;

    public String getBookCode() {
        if(bookCode == null){
            return "";
        }else{
            return bookCode;
        }
    }
}
