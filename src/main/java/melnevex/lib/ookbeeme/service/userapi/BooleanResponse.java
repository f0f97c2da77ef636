/*
 * Holds one boolean that Jackson reads from the JSON key "value"; it stays false when the key is
 * absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BooleanResponse {
    @JsonProperty("value")
    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
