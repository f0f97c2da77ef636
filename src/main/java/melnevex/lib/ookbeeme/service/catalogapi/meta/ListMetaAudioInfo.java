/*
 * Wraps the JSON items array of MetaAudioInfo entries behind ListHolder, so callers can read or
 * replace the list generically.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaAudioInfo implements ListHolder<MetaAudioInfo> {

    @SerializedName("items")
    private List<MetaAudioInfo> _list = new ArrayList<>();

    @Override
    public void setList(List<MetaAudioInfo> list) {
        this._list = list;
    }

    @Override
    public List<MetaAudioInfo> getList() {
        return _list;
    }
}
