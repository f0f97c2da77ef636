/*
 * Holder for banners parsed from the items key. The list starts empty, so a response without items
 * gives an empty list, while setList stores whatever list it is given.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListBanner implements ListHolder<BannerInfo> {

    @SerializedName(value = "items")
    private List<BannerInfo> _list;

    public ListBanner(){
        _list = new ArrayList<>();
    }

    @Override
    public void setList(List<BannerInfo> list){
        _list = list;
    }

    @Override
    public List<BannerInfo> getList() {
        return _list;
    }
}
