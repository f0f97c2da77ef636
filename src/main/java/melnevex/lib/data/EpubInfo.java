package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metadata of a downloaded EPUB issue, as kept in its meta file (JSON).
 */
public class EpubInfo {
    private final JSONObject meta;

    /**
     * @param metaInfo the meta file's text; text that is not a JSON object gives empty metadata
     */
    public EpubInfo(String metaInfo) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(metaInfo);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        this.meta = parsed;
    }

    public JSONObject getMeta() {
        return meta;
    }
}
