/*
 * Gson wrapper that maps the JSON "items" array to a list of bookmark sync entries. setList swaps
 * the reference, so getList returns whatever was last set, including null.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListUserSyncBookMarkInfo {

    @SerializedName("items")
    private List<UserSyncBookMarkInfo> _list = new ArrayList<UserSyncBookMarkInfo>();

    public List<UserSyncBookMarkInfo> getList() {
        return _list;
    }

    public void setList(List<UserSyncBookMarkInfo> mArrayList) {
        this._list = mArrayList;
    }
}
