/*
 * Holds one back issue as Gson reads it from the detail response: identity (_Id, code, _HeadCode),
 * display data (name, cover, issue and sale dates), store product ids, reading flags, and PDF
 * details from the magazine detail model. Missing keys leave strings and objects null, ints 0 and
 * booleans false. The class has getters only, so nothing changes after parsing.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPdfContentInfo;

public class DetailBackIssueInfo {
    public String getIssueDate() {
        return issueDate;
    }

    public MagazineDetailPdfContentInfo getPdfContentInfo() {
        return pdfContentInfo;
    }

    public String getMelnevexSaleDate() {
        return melnevexSaleDate;
    }

    /**
     * Like isFree below, this is false when the key is missing.
     */
    @SerializedName(value = "isGetSample")
    private boolean isGetSample;

    public boolean isGetSample() {
        return isGetSample;
    }

    /**
     * Integer taken as-is from the JSON, 0 when the key is absent; printLength below behaves the
     * same way.
     */
    @SerializedName(value = "readDirection")
    private int readDirection;

    public int getReadDirection() {
        return readDirection;
    }

    @SerializedName(value = "isFree")
    private boolean isFree;

    @SerializedName(value = "isbn")
    private String isbn;

    @SerializedName(value = "issueDate")
    private String issueDate;

    /**
     * Uses the magazine detail PDF model rather than a type of its own, so changes to that class
     * also change how back issues parse.
     */
    @SerializedName(value = "pdfContentInfo")
    private MagazineDetailPdfContentInfo pdfContentInfo;

    @SerializedName(value = "melnevexSaleDate")
    private String melnevexSaleDate;

    public boolean isFree() {
        return isFree;
    }

    public String getIsbn() {
        return isbn;
    }

    @SerializedName(value = "printLength")
    private int printLength;

    public int getPrintLength() {
        return printLength;
    }

    @SerializedName(value = "appleProductId")
    private String appleProductId;

    public String getAppleProductId() {
        return appleProductId;
    }

    @SerializedName(value = "appleOnePriceProductId")
    private String appleOnePriceProductId;

    public String getAppleOnePriceProductId() {
        return appleOnePriceProductId;
    }

    @SerializedName(value = "googleProductId")
    private String googleProductId;

    public String getGoogleProductId() {
        return googleProductId;
    }

    /**
     * Keys with a leading underscore map to fields of the same name, and their getters keep the
     * underscore, as in get_Id and get_HeadCode.
     */
    @SerializedName(value = "_Id")
    private int _Id;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "coverImageUrl")
    private String coverImageUrl;

    @SerializedName(value = "_HeadCode")
    private String _HeadCode;

    public int get_Id() {
        return _Id;
    }

    public String get_HeadCode() {
        return _HeadCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }
}
