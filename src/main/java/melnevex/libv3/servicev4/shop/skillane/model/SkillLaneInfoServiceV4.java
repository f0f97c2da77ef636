/*
 * Serializable Gson model of one SkillLane course detail. It holds id, name, description, three
 * price strings, share, highlight and preview media, a disable-intro flag, a free flag, and lists
 * of instructors, glances and parts. Every value comes from JSON through its SerializedName key
 * and is read back through getters with no conversion or checks.
 */
package melnevex.libv3.servicev4.shop.skillane.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;

public class SkillLaneInfoServiceV4 implements Serializable {
    /**
     * Prices stay as strings exactly as sent: a general one plus Android and iOS variants, none
     * parsed or compared here.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("android_price")
    private String androidPrice;
    @SerializedName("ios_price")
    private String iosPrice;
    @SerializedName("fb_share_img")
    private String fbShareImage;
    @SerializedName("id")
    private String id;
    @SerializedName("preview_video")
    private String previewVideo;
    @SerializedName("preview_image")
    private String previewImage;
    /**
     * The three lists have no initializer, so each is null, not empty, when its key is missing;
     * callers of getInstructors, getGlances and getParts must allow for that.
     */
    @SerializedName("instructors")
    private List<SkillLaneInstructorsInfoServiceV4> instructors;
    @SerializedName("glances")
    private List<SkillLaneGlancesInfoServiceV4> glances;
    @SerializedName("parts")
    private List<SkillLanePartsInfoServiceV4> parts;
    @SerializedName("description")
    private String description;
    @SerializedName("disable_intro")
    private boolean disableIntro;
    /**
     * Unlike the snake_case keys around it, this one is camelCase, so the JSON must send exactly
     * isFree.
     */
    @SerializedName("isFree")
    private boolean isFree;
    @SerializedName("highlight_img")
    private String highlightImage;
    @SerializedName("name")
    private String name;


    public String getId() {
        return id;
    }

    public String getIosPrice() {
        return iosPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getFbShareImage() {
        return fbShareImage;
    }

    public List<SkillLanePartsInfoServiceV4> getParts() {
        return parts;
    }

    public String getAndroidPrice() {
        return androidPrice;
    }

    public List<SkillLaneInstructorsInfoServiceV4> getInstructors() {
        return instructors;
    }

    public String getHighlightImage() {
        return highlightImage;
    }

    public List<SkillLaneGlancesInfoServiceV4> getGlances() {
        return glances;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }

    public boolean isDisableIntro() {
        return disableIntro;
    }

    public boolean isFree() {
        return isFree;
    }
}
