/*
 * Gson model that holds a single string read from the "value" key and exposes it for reading only.
 */
package melnevex.libv3.servicev4.profile.model;

import com.google.gson.annotations.SerializedName;

public class SkillLaneDefalutValueInfoServiceV4 {


    @SerializedName(value = "value")
    private String value;

    public String getValue() {
        return value;
    }
}
