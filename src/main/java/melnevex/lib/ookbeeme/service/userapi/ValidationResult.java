/*
 * Jackson-mapped single flag read from "isValid"; false when the answer omits it.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidationResult {

    @JsonProperty("isValid")
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
