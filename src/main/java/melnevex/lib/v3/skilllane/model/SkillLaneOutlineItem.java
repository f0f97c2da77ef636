package melnevex.lib.v3.skilllane.model;

import java.io.Serializable;

/**
 * One chapter of a SkillLane course outline, stamped with the id and course id of the part
 * (section) it belongs to; the course screen gets the outline as a list of these.
 */
public class SkillLaneOutlineItem implements Serializable {
    private String id;
    private String courseId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
