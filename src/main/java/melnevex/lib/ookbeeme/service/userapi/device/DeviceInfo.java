/*
 * Holds one device record that Gson reads from JSON, with each private field bound to the key in
 * its SerializedName annotation and exposed only through a getter.
 */
package melnevex.lib.ookbeeme.service.userapi.device;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    /**
     * The explicit no-argument constructor gives Gson a way to create the object before it fills
     * the fields.
     */
    public DeviceInfo() {
        super();
    }

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceLocalId")
    private String deviceLocalId;

    @SerializedName("deviceClass")
    private String deviceClass;

    @SerializedName("deviceClassText")
    private String deviceClassText;

    @SerializedName("deviceLocalIdText")
    private String deviceLocalIdText;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("devicePlatform")
    private String devicePlatform;

    /**
     * The creation date stays as the raw JSON string; nothing here parses it.
     */
    @SerializedName("dateCreated")
    private String dateCreated;

    /** Whether the device is activated for the account. */
    @SerializedName("isActive")
    private boolean active;

    /**
     * Reads the field bound to the "isActive" key, which is false when that key is absent because
     * false is the boolean default.
     */
    public boolean isActive() {
        return active;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLocalId() {
        return deviceLocalId;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceClassText() {
        return deviceClassText;
    }

    public String getDeviceLocalIdText() {
        return deviceLocalIdText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDateCreated() {
        return dateCreated;
    }

}
