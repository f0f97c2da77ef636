/*
 * One freemium widget, built on WidgetInfoServiceV4. It adds identifier, format, type, subtitle,
 * issue-date and ads fields from JSON, and reads some inherited fields through overridden getters.
 * toWidgetInfoServiceV4 turns it back into a plain WidgetInfoServiceV4 tied to a parent id.
 */
package melnevex.libv3.servicev4.shop.freemium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.libv3.servicev4.shop.detail.magazine.model.ContentFormat;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Because the class implements Serializable, Java serialization needs every non-transient field,
 * ContentFormat included, to be serializable too.
 */
public class WidgetFreemiumInfo extends WidgetInfoServiceV4 implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("contentFormat")
    private ContentFormat contentFormat;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("isDisplayAds")
    private boolean isDisplayAds;

    public String getCode() {
        return code;
    }

    public ContentFormat getContentFormat() {
        return contentFormat;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns coverUrl, not a separate image field, so getImageUrl and getCoverUrl always give the
     * same value here.
     */
    @Override
    public String getImageUrl() {
        return coverUrl;
    }

    public String getHeadCode() {
        return headCode;
    }

    @Override
    public boolean isMatureContent() {
        return isMatureContent;
    }

    public boolean isDisplayAds() {
        return isDisplayAds;
    }

    public String getIssueDate() {
        return issueDate;
    }

    @Override
    public String getLinkUrl() {
        return super.getLinkUrl();
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Builds a new WidgetInfoServiceV4 from this widget and the given parentId through that
     * class's two-argument constructor. The freemium-only fields exist only on this subclass.
     */
    public WidgetInfoServiceV4 toWidgetInfoServiceV4(int parentId) {
        return new WidgetInfoServiceV4(this, parentId);
    }

}
