/*
 * Gson holder of the user's notifications, exposed through the ListHolder getter and setter.
 */
package melnevex.lib.ookbeeme.services.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * The "items" array of the user's notifications.
 */
public class ListNotificationInfo implements ListHolder<NotificationsInfo> {

    /**
     * Bound to JSON "items"; empty by default, so a missing key gives an empty list.
     */
    @SerializedName("items")
    private List<NotificationsInfo> list = new ArrayList<>();

    @Override
    public List<NotificationsInfo> getList() {
        // Returns the stored list itself, so a caller's changes show in this holder.
        return list;
    }

    @Override
    public void setList(List<NotificationsInfo> list) {
        this.list = list;
    }
}
