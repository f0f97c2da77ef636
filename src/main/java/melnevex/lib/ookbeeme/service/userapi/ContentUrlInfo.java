package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Read-only pair mapping a content id to its URL, filled from JSON.
 */
public class ContentUrlInfo {
    @JsonProperty("contentId")
    private String contentId;

    @JsonProperty("contentUrl")
    private String contentUrl;

    /** The caller's access token as the service confirms it (FacebookLoginHelper keeps it). */
    @JsonProperty("accessToken")
    private String accessToken;

    public String getAccessToken(){
        return this.accessToken;
    }

    public String getContentId(){
        return this.contentId;
    }

    public String getContentUrl(){
        return this.contentUrl;
    }

}
