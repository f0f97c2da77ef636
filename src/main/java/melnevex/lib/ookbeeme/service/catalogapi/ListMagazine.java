package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * A list of magazines (a catalog answer's "items", or a group a screen hands to another).
 */
public class ListMagazine implements ListHolder<MagazineInfo>, Serializable {

    @SerializedName("items")
    private List<MagazineInfo> list = new ArrayList<>();

    @Override
    public List<MagazineInfo> getList() {
        return list;
    }

    @Override
    public void setList(List<MagazineInfo> list) {
        this.list = list;
    }
}
