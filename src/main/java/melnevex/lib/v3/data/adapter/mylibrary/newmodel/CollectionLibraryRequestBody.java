package melnevex.lib.v3.data.adapter.mylibrary.newmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the collection sync request: one item per changed shelf.
 */
public class CollectionLibraryRequestBody {
    @SerializedName("items")
    private List<CollectionLibraryRequestBodyInfo> items = new ArrayList<>();

    public List<CollectionLibraryRequestBodyInfo> getItems() {
        return items;
    }

    public void setItems(List<CollectionLibraryRequestBodyInfo> items) {
        this.items = items;
    }
}
