/*
 * Tells whether access is allowed, with canAccess and secondsBeforeExpired mapped by Gson. Absent
 * keys leave false and 0, so a reply without canAccess reads as denied. A seconds value beyond int
 * range makes Gson fail the parse rather than clip it.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

public class CanAccessInfo {

    @com.google.gson.annotations.SerializedName(value = "canAccess")
    private boolean canAccess;

    @com.google.gson.annotations.SerializedName(value = "secondsBeforeExpired")
    private int secondsBeforeExpired;

    public CanAccessInfo() {
    }

    public boolean isCanAccess() {
        return canAccess;
    }

    public void setCanAccess(boolean canAccess) {
        this.canAccess = canAccess;
    }

    public int getSecondsBeforeExpired() {
        return secondsBeforeExpired;
    }

    public void setSecondsBeforeExpired(int secondsBeforeExpired) {
        this.secondsBeforeExpired = secondsBeforeExpired;
    }
}
