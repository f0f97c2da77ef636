/*
 * Holds one widget section read by Gson: a title, an image URL, a type, a type name and the child
 * widgets under the "widgets" key, exposed through ListHolder.
 */
package melnevex.libv3.servicev4.shop.widget.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class WidgetInfoListServiceV4 implements ListHolder<WidgetInfoServiceV4> {

    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("type")
    private int type;
    @SerializedName("typeName")
    private String typeName;
    @SerializedName("widgets")
    private List<WidgetInfoServiceV4> widgetInfoServiceV4List = new ArrayList<>();

    @Override
    public void setList(List<WidgetInfoServiceV4> widgetInfoServiceV4s) {
        // Keeps the caller's list itself, so later changes to that list show up here; a null
        // argument makes the next getList call throw.
        widgetInfoServiceV4List = widgetInfoServiceV4s;
    }

    @Override
    public List<WidgetInfoServiceV4> getList() {
        // Returns a new copy on each call, so edits to the result leave the stored list unchanged.
        return new ArrayList<>(widgetInfoServiceV4List);
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
