/*
 * Jackson-mapped pair of a title and a widget URL. Its package-private fields are bound through
 * @JsonProperty and exposed only by getters, and toString prints both.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudioCatalogWidgetInfo {
    @JsonProperty("title")
    String title;
    @JsonProperty("widgetUrl")
    String widgetUrl;

    @Override
    public String toString() {
        return "AudioCatalogWidgetInfo [" +
                "title=" + title +
                ", widgetUrl=" + widgetUrl +
                "]";
    }

    public String getTitle() {
        return title;
    }

    public String getWidgetUrl() {
        return widgetUrl;
    }
}
