/*
 * Gson model of the "items" array of collections.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CollectionLibraryListInfos{

  /**
   * Starts as an empty list, so a payload without "items" still yields an empty list. setList can
   * store null.
   */
  @SerializedName("items")
  private List<CollectionLibraryInfo> _list = new ArrayList<>();

  public CollectionLibraryListInfos() {

  }

  public List<CollectionLibraryInfo> getList() {
    return _list;
  }

  public void setList(List<CollectionLibraryInfo> _list) {
    this._list = _list;
  }

}
