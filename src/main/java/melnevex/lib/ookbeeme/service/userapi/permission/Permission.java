/*
 * A user's permission record as read by Gson. It holds id and level, remaining days, the company's
 * name, logo and support contacts, several content-access flags, a shared-flow switch, and a
 * nested PermissionLevel under the key gang. Getters for the company name and support text turn
 * null into an empty string and store it, so the field itself changes on first read. The logo URL
 * is returned as it is and may be null.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

public class Permission {

    @com.google.gson.annotations.SerializedName(value = "id")
    private int id;

    @com.google.gson.annotations.SerializedName(value = "permissionLevel")
    private int permissionLevel;

    @com.google.gson.annotations.SerializedName(value = "remainingDayCount")
    private int remainingDayCount;

    @com.google.gson.annotations.SerializedName(value = "companyName")
    private String companyName;

    @com.google.gson.annotations.SerializedName(value = "companyLogoUrl")
    private String companyLogoUrl;

    @com.google.gson.annotations.SerializedName(value = "userSupportDetails")
    private String userSupportDetails;

    @com.google.gson.annotations.SerializedName(value = "hasDisneyContentAccess")
    private boolean hasDisneyContentAccess;

    /**
     * The serialized key is spelled differently from the field, and Gson binds by this key, so the
     * annotation must match what the server sends.
     */
    @com.google.gson.annotations.SerializedName(value = "userSupportTelelphoneNumber")
    private String userSupportTelephoneNumber;

    @com.google.gson.annotations.SerializedName(value = "hasSkillLaneAccess")
    private boolean hasSkillLaneAccess;

    @com.google.gson.annotations.SerializedName(value = "useSharedPermissionFlow")
    private boolean useSharedPermissionFlow;

    /**
     * Whether the reader's permission covers audiobooks (the key is the stand-in's; the code names
     * none).
     */
    @com.google.gson.annotations.SerializedName(value = "hasAudioContentAccess")
    private boolean hasAudioContentAccess;

    /**
     * Starts as an empty PermissionLevel, so getGang is non-null when the key is absent. A JSON
     * null under gang makes Gson store null here.
     */
    @com.google.gson.annotations.SerializedName(value = "gang")
    private PermissionLevel gang = new PermissionLevel();

    /**
     * Gson calls this no-argument constructor when one exists, which lets the gang initializer run
     * before fields are bound.
     */
    public Permission() {
    }

    public boolean isSkillLaneAccess() {
        return hasSkillLaneAccess;
    }

    public void setSkillLaneAccess(boolean hasSkillLaneAccess) {
        this.hasSkillLaneAccess = hasSkillLaneAccess;
    }

    /**
     * Reads hasAudioContentAccess. This flag has no setter.
     */
    public boolean isAudioEnabled() {
        return hasAudioContentAccess;
    }

    public boolean isDisneyContentAccess() {
        return hasDisneyContentAccess;
    }

    public void setDisneyContentAccess(boolean hasDisneyContentAccess) {
        this.hasDisneyContentAccess = hasDisneyContentAccess;
    }

    public String getUserSupportTelephoneNumber() {
        // Example: a reply without the key returns "" and stores it, so the null check is skipped
        // on later reads. getUserSupportDetails and getCompanyName behave the same way.
        if (userSupportTelephoneNumber == null) {
            userSupportTelephoneNumber = "";
        }
        return userSupportTelephoneNumber;
    }

    public String getUserSupportDetails() {
        if (userSupportDetails == null) {
            userSupportDetails = "";
        }
        return userSupportDetails;
    }

    /**
     * Unlike the text getters around it, this one returns null when the key is absent.
     */
    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    /**
     * This is the top-level remainingDayCount, not the one inside gang; the two are separate
     * fields.
     */
    public int getRemainingDayCount() {
        return remainingDayCount;
    }

    public String getCompanyName() {
        if (companyName == null) {
            companyName = "";
        }
        return companyName;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public PermissionLevel getGang() {
        return gang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isUseSharedPermissionFlow() {
        return useSharedPermissionFlow;
    }

    public void setUseSharedPermissionFlow(boolean useSharedPermissionFlow) {
        this.useSharedPermissionFlow = useSharedPermissionFlow;
    }
}
