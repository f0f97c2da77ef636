/*
 * Holds one Gson-mapped review entry: the author's id and type, the messager name, subject,
 * message text, the reviewed item's name, two creation-time strings and a verified-purchase flag.
 * Every getter returns its field unchanged, so unparsed strings stay null and unparsed numbers and
 * flags read as 0 or false.
 */
package melnevex.libv3.servicev4.shop.detail.review.model;

import com.google.gson.annotations.SerializedName;

public class DetailReviewInfo {

    @SerializedName("userId")
    private int userId;

    @SerializedName("userType")
    private int userType;

    @SerializedName("messager")
    private String messager;

    @SerializedName("subject")
    private String subject;

    @SerializedName("messageText")
    private String messageText;

    @SerializedName("itemName")
    private String itemName;

    /**
     * JSON key "createDate" fills the field creatDate, read through getCreatDate. It is separate
     * from "createDatetime" below, and the two are never compared or converted.
     */
    @SerializedName("createDate")
    private String creatDate;

    /**
     * Set from the "melnevexVeriflyPurchase" key; the JSON must use that exact spelling, otherwise
     * the flag stays false.
     */
    @SerializedName("melnevexVeriflyPurchase")
    private boolean melnevexVeriflyPurchase;

    @SerializedName("createDatetime")
    private String createDatetime;

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getItemName() {
        return itemName;
    }

    public String getCreatDate() {
        return creatDate;
    }

    public boolean isMelnevexVeriflyPurchase() {
        return melnevexVeriflyPurchase;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getMessager() {
        return messager;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessageText() {
        return messageText;
    }
}
