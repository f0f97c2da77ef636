/*
 * Wraps the JSON items array of MetaDisneybookInfo entries behind ListHolder, so callers can read
 * or replace the list generically.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaDisneybookInfo implements ListHolder<MetaDisneybookInfo> {

    @SerializedName("items")
    private List<MetaDisneybookInfo> _list = new ArrayList<>();

    @Override
    public void setList(List<MetaDisneybookInfo> list) {
        this._list = list;
    }

    @Override
    public List<MetaDisneybookInfo> getList() {
        return _list;
    }

}
