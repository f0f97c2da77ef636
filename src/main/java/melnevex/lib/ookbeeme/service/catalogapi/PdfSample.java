package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The PDF sample of an item, as the catalog describes it.
 */
public class PdfSample implements Serializable {

    @SerializedName("pageCount")
    private int pageCount;

    /** The sample's pages (0 when the item has no sample). */
    public int getPageCount() {
        return pageCount;
    }
}
