package melnevex.libv3.utilities;

import java.io.Serializable;

/**
 * One attached medium of a problem report: its kind and the URL it was uploaded to.
 */
public class MediaPreviewModel implements Serializable {

    /**
     * Kind of medium; its view type selects the preview row.
     */
    public enum MediaType {
        IMAGE(0), VIDEO(1), AUDIO(2);

        private final int viewType;

        MediaType(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }
    }

    private final MediaType type;
    private final String url;

    public MediaPreviewModel(MediaType type, String url) {
        this.type = type;
        this.url = url;
    }

    public MediaType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
