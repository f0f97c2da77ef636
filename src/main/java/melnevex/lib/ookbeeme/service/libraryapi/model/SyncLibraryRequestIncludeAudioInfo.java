/*
 * One entry of a library sync request: an item key, whether the item is being removed, a timestamp
 * string and an item type.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class SyncLibraryRequestIncludeAudioInfo {
    @SerializedName("key")
    private String key;
    @SerializedName("isRemove")
    private boolean isRemove;
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("itemType")
    private String itemType;

    public SyncLibraryRequestIncludeAudioInfo() {
    }

    /**
     * Lower-cases the type, so "Audio" is stored as "audio". A null objType throws
     * NullPointerException. setItemType, by contrast, stores its argument unchanged.
     */
    public SyncLibraryRequestIncludeAudioInfo(String key, boolean isRemove, String timeStamp, String objType) {
        this.key = key;
        this.isRemove = isRemove;
        this.timeStamp = timeStamp;
        this.itemType = objType.toLowerCase();
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean isRemove) {
        this.isRemove = isRemove;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
