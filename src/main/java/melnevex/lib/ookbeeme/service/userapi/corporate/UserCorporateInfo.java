package melnevex.lib.ookbeeme.service.userapi.corporate;

import com.google.gson.annotations.SerializedName;

/**
 * The user's corporate (company) membership: its id and whether it opens the corporate courses.
 */
public class UserCorporateInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("hasCourseAccess")
    private boolean courseAccess;

    @SerializedName("name")
    private String name;

    /** The company's name. */
    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean hasCourseAccess() {
        return courseAccess;
    }
}
