/*
 * Holds a user's profile as Gson maps it from the profile answer, with getters that turn missing
 * text into "" (names into "n/a") so display code gets no nulls. toJson writes the raw fields
 * through Gson and the String constructor reads such JSON back, copying each field through its
 * getter so those fallbacks become stored values. The three-argument constructor builds
 * placeholder profiles such as GUEST; setters change names, gender, birth date, phone and picture
 * in place.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import melnevex.lib.DeviceUtils;

public class ProfileDetailInfo {

    /**
     * One shared instance built with defaults: first name "Guest", last name "", -1 birth parts
     * and "" text; the field is not final and the object has setters, so a change through it
     * reaches every user of GUEST.
     */
    public static ProfileDetailInfo GUEST = new ProfileDetailInfo("Guest", "", true);

    @SerializedName("emailAddress")
    private String mEmailAddress;
    /**
     * 0 when Gson finds no value; only the defaults constructor sets -1, for month and day as
     * well.
     */
    @SerializedName("birthYear")
    private int mBirthYear;
    @SerializedName("birthMonth")
    private int     mBirthMonth;
    @SerializedName("birthDay")
    private int mBirthDay;
    @SerializedName("isVerified")
    private boolean mIsVerified;
    @SerializedName("isDevice")
    private boolean mIsDevice;
    @SerializedName("profileImageUrl")
    private String  mProfileImageUrl;
    @SerializedName("registrationDate")
    private String mRegistrationDate;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("dateOfBirth")
    private String mDateOfBirth;
    @SerializedName("mobilePhoneNumber")
    private String mMobilePhoneNumber;
    @SerializedName("userId")
    private int mUserId;

    public ProfileDetailInfo() {
    }

    /**
     * Prints the raw fields, so unset text shows as null rather than the getter fallbacks; mUserId
     * is not included.
     */
    @Override
    public String toString() {
        return "ProfileDetailInfo{" +
                "mEmailAddress='" + mEmailAddress + '\'' +
                ", mBirthYear=" + mBirthYear +
                ", mBirthMonth=" + mBirthMonth +
                ", mBirthDay=" + mBirthDay +
                ", mIsVerified=" + mIsVerified +
                ", mIsDevice=" + mIsDevice +
                ", mProfileImageUrl='" + mProfileImageUrl + '\'' +
                ", mRegistrationDate='" + mRegistrationDate + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mGender='" + mGender + '\'' +
                ", mDateOfBirth='" + mDateOfBirth + '\'' +
                ", mMobilePhoneNumber='" + mMobilePhoneNumber + '\'' +
                '}';
    }

    public String getEmailAddress() {
        return mEmailAddress == null ? "" : mEmailAddress;
    }

    public String getEmail() {
        return getEmailAddress();
    }

    public int getBirthYear() {
        return mBirthYear;
    }

    public int getBirthMonth() {
        return mBirthMonth;
    }

    public int getBirthDay() {
        return mBirthDay;
    }

    public boolean isVerified() {
        return mIsVerified;
    }

    public boolean isDevice() {
        return mIsDevice;
    }

    public String getProfileImageUrl() {
        return mProfileImageUrl == null ? "" : mProfileImageUrl;
    }

    /** The profile picture (the same as getProfileImageUrl). */
    public String getPictureUrl() {
        return getProfileImageUrl();
    }

    public void setProfileImageUrl(String profileImageUrl) {
        mProfileImageUrl = profileImageUrl;
    }

    public String getRegistrationDate() {
        return mRegistrationDate == null ? "" : mRegistrationDate;
    }

    /**
     * Falls back to "n/a", not "", unlike the other text getters.
     */
    public String getFirstName() {
        return mFirstName == null ? "n/a" : mFirstName;
    }

    public String getLastName() {
        return mLastName == null ? "n/a" : mLastName;
    }

    /**
     * Joins with two spaces; e.g. first name "Ann" and an unset last name give "Ann  n/a".
     */
    public String getFullName() {
        return getFirstName() + "  " + getLastName();
    }

    public String getGender() {
        return mGender == null ? "" : mGender;
    }


    /**
     * A value containing "T" is treated as a date-time and passed to DeviceUtils.formatDate with
     * the pattern yyyy-MM-dd; other values, including "", come back as stored.
     */
    public String getDateOfBirth() {
        if (mDateOfBirth == null) {
            return "";
        } else {
            if (mDateOfBirth.contains("T")){
                String datePart = mDateOfBirth.split("T")[0];
                return DeviceUtils.formatDate(mDateOfBirth,"yyyy-MM-dd") ;
            }
            return mDateOfBirth;
        }
    }
    /** The account's numeric user id (0 when the answer has none). */
    public int getUserId() {
        return mUserId;
    }

    public String getMobilePhoneNumber() {
        return mMobilePhoneNumber == null ? "" : mMobilePhoneNumber;
    }

    public void setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        mMobilePhoneNumber = mobilePhoneNumber;
    }

    /**
     * Gson omits null fields by default, so unset text is left out rather than written as null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Parses into a temporary instance and copies through the getters, so null text is stored as
     * "", null names as "n/a" and a date-time birth date in its formatted form. Gson returns null
     * for null or empty input, and the first getter call then throws NullPointerException.
     */
    public ProfileDetailInfo(String json) {
        Gson gson       = new Gson();
        ProfileDetailInfo profileInfo = gson.fromJson(json, ProfileDetailInfo.class);
        this.mEmailAddress = profileInfo.getEmailAddress();
        this.mBirthYear = profileInfo.getBirthYear();
        this.mBirthMonth  = profileInfo.getBirthMonth();
        this.mBirthDay = profileInfo.getBirthDay();
        this.mIsVerified = profileInfo.isVerified();
        this.mIsDevice = profileInfo.isDevice();
        this.mProfileImageUrl = profileInfo.getProfileImageUrl();
        this.mRegistrationDate = profileInfo.getRegistrationDate();
        this.mFirstName = profileInfo.getFirstName();
        this.mLastName = profileInfo.getLastName();
        this.mGender = profileInfo.getGender();
        this.mDateOfBirth = profileInfo.getDateOfBirth();
        this.mMobilePhoneNumber = profileInfo.getMobilePhoneNumber();
        this.mUserId = profileInfo.getUserId();
    }

    /**
     * Only withDefaults true fills the fields: -1 birth parts mark them unknown and text fields start as "".
     * With withDefaults false every field keeps its Java default.
     */
    public ProfileDetailInfo(String firstName, String lastName, boolean withDefaults) {
        if (withDefaults) {
            this.mEmailAddress = "";
            this.mBirthYear = -1;
            this.mBirthMonth = -1;
            this.mBirthDay = -1;
            this.mIsVerified = false;
            this.mIsDevice = false;
            this.mProfileImageUrl = "";
            this.mRegistrationDate = "";
            // Names are stored as given, with no "n/a" or null substitution.
            this.mFirstName = firstName;
            this.mLastName = lastName;
            this.mGender = "";
            this.mDateOfBirth = "";
            this.mMobilePhoneNumber = "";
        }
    }
}
