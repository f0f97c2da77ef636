/*
 * Builds a page list from an org.json reply. It reads the "data" object, takes metadataUrl and
 * viewerConfig from it, and converts the "pages" array to PageInfo objects with Gson.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.ListHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageListInfo implements ListHolder<PageInfo> {

    @SerializedName("pages")
    private List<PageInfo> pages = new ArrayList<PageInfo>();

    @SerializedName("metadataUrl")
    private String metadataUrl;

    @SerializedName("viewerConfig")
    private RtlSettings viewerConfig;

    public PageListInfo(JSONObject jsonObject) {
        Gson gson = new Gson();

        // The reply must contain a "data" object holding a "pages" array. optJSONObject and
        // optJSONArray return null when a key is missing, and the next call on that null throws
        // NullPointerException. A missing metadataUrl becomes the empty string from optString.
        JSONObject dataObject = jsonObject.optJSONObject("data");

        metadataUrl = dataObject.optString("metadataUrl");
        JSONObject viewerConfigObj = dataObject.optJSONObject("viewerConfig");
        viewerConfig = new RtlSettings(viewerConfigObj);

        JSONArray pagesArray = dataObject.optJSONArray("pages");
        pages = gson.fromJson(pagesArray.toString(), new TypeToken<List<PageInfo>>() {
        }.getType());
    }

    @Override
    public void setList(List<PageInfo> pages) {
        this.pages = pages;
    }

    @Override
    public List<PageInfo> getList() {
        return this.pages;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    /**
     * Returns the viewer's isRtl value, or false when there are no viewer settings.
     */
    public boolean isViewerEnabled() {
        if (viewerConfig != null) {
            return viewerConfig.isRtl();
        } else {
            return false;
        }
    }
}
