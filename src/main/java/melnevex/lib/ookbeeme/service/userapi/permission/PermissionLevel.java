/*
 * Level details bound by Jackson keys: current and maximum level, remaining days, a status code
 * and two URLs. If Permission's Gson mapping reads this class, the Jackson annotations are not
 * consulted and fields bind by their own names. Those names equal the keys, so renaming a field
 * changes the key Gson expects. Absent numeric keys stay 0.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PermissionLevel {

    @JsonProperty("currentLevel")
    private int currentLevel;

    @JsonProperty("maximumLevel")
    private int maximumLevel;

    @JsonProperty("remainingDayCount")
    private int remainingDayCount;

    @JsonProperty("status")
    private int status;

    @JsonProperty("dashboardUrl")
    private String dashboardUrl;

    @JsonProperty("buyCorporatePackageUrl")
    private String buyCorporatePackageUrl;

    public PermissionLevel() {
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getMaximumLevel() {
        return maximumLevel;
    }

    public int getRemainingDayCount() {
        return remainingDayCount;
    }

    /** The membership's status: 0 or more while it is in force, negative once it has lapsed. */
    public int getStatus() {
        return status;
    }

    public String getDashboardUrl() {
        // Returns "" for a null URL without writing it back, so the field stays null. Unlike
        // Permission's getters, each call repeats the check.
        if (dashboardUrl == null) {
            return "";
        }
        return dashboardUrl;
    }

    public String getBuyCorporatePackageUrl() {
        // Same rule: a reply without buyCorporatePackageUrl gives "" on every call.
        if (buyCorporatePackageUrl == null) {
            return "";
        }
        return buyCorporatePackageUrl;
    }
}
