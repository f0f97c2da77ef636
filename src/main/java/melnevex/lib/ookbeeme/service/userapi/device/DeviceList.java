/*
 * Gson-bound holder for the device records under the "items" key, read or replaced through the
 * ListHolder methods.
 */
package melnevex.lib.ookbeeme.service.userapi.device;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class DeviceList implements ListHolder<DeviceInfo> {

    public DeviceList() {
        super();
        // Starting with an empty list keeps getList non-null until setList is given null.
        devices = new ArrayList<DeviceInfo>();
    }

    @SerializedName("items")
    private List<DeviceInfo> devices;

    @Override
    public void setList(List<DeviceInfo> list) {
        devices = list;
    }

    @Override
    public List<DeviceInfo> getList() {
        return devices;
    }

}
