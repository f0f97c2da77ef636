package melnevex.lib.urls;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

/**
 * Reads saved JSON back: listConverter() turns a page list saved as a JSON array (each page as
 * PageInfo.parsePageInfoToJson wrote it) into PageInfo objects.
 */
public class JsonConverter {

    public interface Converter<T> {
        T parse(String json) throws JsonConvertException;
    }

    public Converter<List<PageInfo>> listConverter() {
        return json -> {
            try {
                JSONArray array = new JSONArray(json);
                List<PageInfo> pages = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    pages.add(new PageInfo(array.getJSONObject(i), false));
                }
                return pages;
            } catch (JSONException | RuntimeException e) {
                throw new JsonConvertException("not a page list", e);
            }
        };
    }
}
