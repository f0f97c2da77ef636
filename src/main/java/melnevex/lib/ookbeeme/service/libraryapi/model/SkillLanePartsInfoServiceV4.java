/*
 * One part of a course, holding its chapters as SkillLaneOutlineItem entries. id, course_id and
 * position are kept as strings, so sorting by position as text puts "10" before "2".
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.v3.skilllane.model.SkillLaneOutlineItem;

public class SkillLanePartsInfoServiceV4 implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("course_id")
    private String courseID;
    @SerializedName("name")
    private String name;
    @SerializedName("position")
    private String position;
    @SerializedName("chapters")
    private List<SkillLaneOutlineItem> chapters;

    public String getPosition() {
        return position;
    }
    public String getId() {
        return id;
    }
    public List<SkillLaneOutlineItem> getChapters() {
        return chapters;
    }
    public String getName() {
        return name;
    }
    public String getCourseID() {
        return courseID;
    }
}
