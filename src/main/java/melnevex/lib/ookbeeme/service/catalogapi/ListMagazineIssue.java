/*
 * Holder for magazine issues parsed from the items key. The list starts empty, so a missing key
 * still gives an empty list, and getList returns the stored reference itself.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMagazineIssue implements ListHolder<MagazineIssueInfo>  {

    @SerializedName(value = "items")
    private List<MagazineIssueInfo> _list;

    public ListMagazineIssue(){
        _list = new ArrayList<>();
    }

    @Override
    public List<MagazineIssueInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<MagazineIssueInfo> list) {
        _list = list;
    }
}
