/*
 * Holds the createdDate value from JSON as raw text; no date parsing is done here.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreatedDateInfo {
    @JsonProperty("createdDate")
    private String createdDate;

    public String getCreatedDate(){
        return this.createdDate;
    }
}
