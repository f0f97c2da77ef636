/*
 * Page details made of a page list, a metadata URL, viewer settings and an info block. They are
 * filled either by Jackson through the no-argument constructor or from org.json through the
 * JSONObject constructor, and toJson writes the same four keys back. Errors in parsing and writing
 * are swallowed, which leaves a partly filled object.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageDetailInfo {
    @JsonProperty("pages")
    private List<PageInfo> pages = new ArrayList<>();

    @JsonProperty("metadataUrl")
    private String metadataUrl;

    @JsonProperty("viewerConfig")
    private RtlSettings viewerConfig;

    @JsonProperty("info")
    private ErrorInfo info;

    public PageDetailInfo() {

    }

    /**
     * Reads metadataUrl, info, viewerConfig and then pages. A missing key throws and skips the
     * rest, so input without "info" keeps metadataUrl but leaves info and viewerConfig null and
     * pages empty.
     */
    public PageDetailInfo(JSONObject jsonObject) {
        try {
            metadataUrl = jsonObject.getString("metadataUrl");
            JSONObject infoJson = jsonObject.getJSONObject("info");
            info = new ErrorInfo(infoJson);

            JSONObject viewerJson = jsonObject.getJSONObject("viewerConfig");
            viewerConfig = new RtlSettings(viewerJson);

            parsePages(jsonObject);
        } catch (JSONException ignore) {

        }
    }

    public List<PageInfo> getPages() {
        return this.pages;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public RtlSettings getViewerConfig() {
        return viewerConfig;
    }

    public ErrorInfo getInfo() {
        return info;
    }

    /**
     * Adds pages one at a time, so a failure at index 2 keeps pages 0 and 1.
     */
    private void parsePages(JSONObject jsonObject) {
        try {
            JSONArray contents = jsonObject.getJSONArray("pages");
            for (int i = 0; i < contents.length(); i++) {
                pages.add(new PageInfo(contents.getJSONObject(i), true));
            }
        } catch (JSONException | NullPointerException ignore) {

        }
    }

    /**
     * A null entry throws, which ends the loop with only the entries before it.
     */
    private JSONArray buildPagesJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (PageInfo pageInfo : pages) {
                jsonArray.put(pageInfo.parsePageInfoToJson());
            }
        } catch (NullPointerException ignore) {

        }
        return jsonArray;
    }

    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("metadataUrl", metadataUrl);
            // org.json drops a key whose value is null, so an absent info or viewerConfig is left
            // out of the output.
            jsonObject.put("info", info != null ? info.toJson() : null);
            jsonObject.put("viewerConfig", viewerConfig != null ? viewerConfig.toJson() : null);
            jsonObject.put("pages", buildPagesJson());
        } catch (JSONException ignore) {
        }

        return jsonObject;
    }
}
