/*
 * Holds one string that Gson reads from the JSON key value in a reply.
 */
package melnevex.libv3.helpshift.model;

import com.google.gson.annotations.SerializedName;

public class ValueModel {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
