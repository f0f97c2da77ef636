package melnevex.libv3.servicev4.shop.skillane.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One "at a glance" fact of a SkillLane course (e.g. its length or number of lessons): an icon and
 * a text.
 */
public class SkillLaneGlancesInfoServiceV4 implements Serializable {
    @SerializedName("icon")
    private String icon;
    @SerializedName("text")
    private String text;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
