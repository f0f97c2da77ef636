/*
 * Holds the createdDate and facebookId strings that Jackson reads from the matching JSON keys;
 * each stays null when its key is absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FacebookLinkInfo {
    @JsonProperty("createdDate")
    private String createdDate;

    @JsonProperty("facebookId")
    private String facebookId;

    public String getCreatedDate(){
        return this.createdDate;
    }

    public String getFacebookId(){
        return this.facebookId;
    }
}
