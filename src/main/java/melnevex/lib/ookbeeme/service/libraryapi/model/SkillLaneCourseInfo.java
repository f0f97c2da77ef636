/*
 * Gson model of a course: its id, its name and its ordered list of parts. parts stays null when
 * the JSON has no "parts" key.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SkillLaneCourseInfo implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("parts")
    private List<SkillLanePartsInfoServiceV4> parts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SkillLanePartsInfoServiceV4> getParts() {
        return parts;
    }
}
