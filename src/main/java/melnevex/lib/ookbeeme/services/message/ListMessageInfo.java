/*
 * Gson holder of inbox messages, exposed through the ListHolder getter and setter.
 */
package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * The "items" array of inbox messages.
 */
public class ListMessageInfo implements ListHolder<MessageInfo> {

    /**
     * Mapped to JSON "items"; starts empty, so a reply without that key gives an empty list.
     */
    @SerializedName("items")
    private List<MessageInfo> list = new ArrayList<>();

    @Override
    public List<MessageInfo> getList() {
        return list;
    }

    @Override
    public void setList(List<MessageInfo> list) {
        this.list = list;
    }
}
