package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One page of an issue's page list: its index in the source, its name, where to fetch it and,
 * once downloaded, where it is stored.
 */
public class PageInfo implements Serializable {
    private static final String KEY_INDEX = "sourcePageIndex";
    private static final String KEY_NAME = "pageName";
    private static final String KEY_URL = "fileUrl";
    private static final String KEY_PATH = "filePath";

    @SerializedName(KEY_INDEX)
    private int sourcePageIndex;
    @SerializedName(KEY_NAME)
    private String pageName;
    @SerializedName(KEY_URL)
    private String fileUrl;
    @SerializedName(KEY_PATH)
    private String filePath;
    private boolean fromServer;

    public PageInfo() {
    }

    /**
     * A page as a page-list response lists it; fromServer marks pages not yet stored here.
     */
    public PageInfo(JSONObject json, boolean fromServer) {
        this.sourcePageIndex = json.optInt(KEY_INDEX, -1);
        this.pageName = json.optString(KEY_NAME, null);
        this.fileUrl = json.optString(KEY_URL, null);
        this.filePath = json.optString(KEY_PATH, null);
        this.fromServer = fromServer;
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }

    public void setSourcePageIndex(int sourcePageIndex) {
        this.sourcePageIndex = sourcePageIndex;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    /**
     * The page under the keys the JSONObject constructor reads (null values are left out).
     */
    public JSONObject parsePageInfoToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_INDEX, sourcePageIndex);
            json.put(KEY_NAME, pageName);
            json.put(KEY_URL, fileUrl);
            json.put(KEY_PATH, filePath);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
