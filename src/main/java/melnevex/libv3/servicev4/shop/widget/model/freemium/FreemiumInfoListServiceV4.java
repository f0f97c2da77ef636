/*
 * Holds one freemium widget section read by Gson: a title, an image URL, a type, a type name and
 * the freemium items under the "widgets" key. The same list instance is kept for the holder's
 * whole life.
 */
package melnevex.libv3.servicev4.shop.widget.model.freemium;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class FreemiumInfoListServiceV4 implements ListHolder<WidgetFreemiumInfo> {

    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("type")
    private int type;
    @SerializedName("typeName")
    private String typeName;
    @SerializedName("widgets")
    private List<WidgetFreemiumInfo> freemiumInfoV4List = new ArrayList<>();

    @Override
    public void setList(List<WidgetFreemiumInfo> list) {
        // Clears the list and then copies into it, so the stored instance never changes. A null
        // argument throws from addAll after the list has already been cleared.
        freemiumInfoV4List.clear();
        freemiumInfoV4List.addAll(list);
    }

    @Override
    public List<WidgetFreemiumInfo> getList() {
        // Returns the live list, so a caller's edits change this holder.
        return freemiumInfoV4List;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
