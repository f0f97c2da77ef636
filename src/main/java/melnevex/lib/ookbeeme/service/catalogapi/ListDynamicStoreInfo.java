/*
 * Holder for dynamic store entries from the items key; the list starts empty and setList replaces
 * it with the given reference.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListDynamicStoreInfo {

    @SerializedName(value = "items")
    private List<DynamicStoreInfo> list;

    public ListDynamicStoreInfo(){
        list = new ArrayList<>();
    }

    public List<DynamicStoreInfo> getList() {
        return list;
    }

    public void setList(List<DynamicStoreInfo> list) {
        this.list = list;
    }
}
