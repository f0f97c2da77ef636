/*
 * Wraps the magazine entries that Gson reads from the JSON key items and exposes them through the
 * ListHolder get and set pair; setList replaces the stored reference.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaMagazineInfo implements ListHolder<MetaMagazineInfo> {

    @SerializedName("items") private List<MetaMagazineInfo> _list = new ArrayList<>();

    @Override public void setList(List<MetaMagazineInfo> list) {
        _list = list;
    }

    @Override public List<MetaMagazineInfo> getList() {
        return _list;
    }
}
