/*
 * Gson model of a magazine library response: a last-sync marker read from "lastestSyncLibrary" and
 * the GetMagazineLibraryInfo items read from "items". The list starts empty, so getList gives an
 * empty list when the payload has no "items" key, unless setList stores null.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListGetMagazineLibrary {

    @SerializedName("lastestSyncLibrary")
    private String lastestSyncLibrary;

    @SerializedName("items")
    private List<GetMagazineLibraryInfo> _list = new ArrayList<GetMagazineLibraryInfo>();

    public String getLastestSyncLibrary() {
        return lastestSyncLibrary;
    }

    public void setLastestSyncLibrary(String lastestSyncLibrary) {
        this.lastestSyncLibrary = lastestSyncLibrary;
    }

    public List<GetMagazineLibraryInfo> getList() {
        return _list;
    }

    public void setList(List<GetMagazineLibraryInfo> _list) {
        this._list = _list;
    }
}
