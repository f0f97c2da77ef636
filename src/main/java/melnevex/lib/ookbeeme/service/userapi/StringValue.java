/*
 * Holds one string that Jackson reads from the JSON key "value"; it is null when the key is
 * absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StringValue {

    @JsonProperty("value")
    private String value;

    public String getValue() {
        return this.value;
    }
}
