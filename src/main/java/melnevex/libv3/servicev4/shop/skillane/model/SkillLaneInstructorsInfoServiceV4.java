/*
 * Serializable Gson model of a course instructor, with id, names, image, highlight description and
 * biography, plus a display name built from the two name parts.
 */
package melnevex.libv3.servicev4.shop.skillane.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkillLaneInstructorsInfoServiceV4 implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("image")
    private String image;
    @SerializedName("highlight_desc")
    private String highlightDesc;
    @SerializedName("biography")
    private String biography;

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImage() {
        return image;
    }

    public String getHighlightDesc() {
        return highlightDesc;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getBiography() {
        return biography;
    }

    /**
     * Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee". String.concat
     * throws NullPointerException if either part is null.
     */
    public String getDisplayName() {
        return firstName.concat(" ").concat(lastName);
    }
}
