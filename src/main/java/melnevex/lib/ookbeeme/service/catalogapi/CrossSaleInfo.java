/*
 * Gson model of a cross-sale part holding an optional audio entry and an optional book entry; each
 * getter returns null when its key is absent.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class CrossSaleInfo {

    @SerializedName(value = "audio")
    private AudioCrossSaleInfo audio;

    @SerializedName(value = "book")
    private BookCrossSaleInfo book;

    public AudioCrossSaleInfo getAudioCrossSaleInfo(){
        return audio;
    }

    public BookCrossSaleInfo getBookCrossSaleInfo(){
        return book;
    }
}
