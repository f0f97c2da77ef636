/*
 * Adapts an IssueSource record to the ExtendedWidgetItem shape used by issue lists. Title, item
 * id, cover and thumbnail URLs, issue name, release date, free flag and codes are read from the
 * source on each call. Price, publisher, category, rating and link fields return fixed empty
 * strings, nulls, zeros or false. Every setter except setLabel drops its value.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class OtherIssueItem implements ExtendedWidgetItem {
    private IssueSource source;
    private String label;
    /**
     * Must be non-null, because isDisneyBook calls equals on it.
     */
    private ContentType contentType;

    @Override
    public boolean isDisneyBook() {
        return contentType.equals(ContentType.DISNEYBOOK);
    }

    /**
     * Ignored, like every setter here except setLabel.
     */
    public void setScore(float score) {

    }

    /**
     * Returns the same object as getData and getSource.
     */
    public Object getOriginalItem() {
        return getSource();
    }

    public void setDescription(String description) {

    }

    /**
     * Neither argument is checked, and a null source makes each delegating getter throw.
     */
    public OtherIssueItem(IssueSource source, ContentType contentType) {
        this.source = source;
        this.contentType = contentType;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The only setter that stores its value; the label starts out null.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getItemId() {
        return source.getItemId();
    }

    @Override
    public String getTitle() {
        return source.getTitle();
    }

    public String getAuthorName() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return source.getCoverUrl();
    }

    public String getThumbnailUrl() {
        return source.getThumbnailUrl();
    }

    public String getPublisherName() {
        return "";
    }

    public String getCategoryName() {
        return "";
    }

    @Override
    public String getPrice() {
        return "";
    }

    public String getCurrency() {
        return "";
    }

    @Override
    public String getPriceText() {
        return "";
    }

    public String getIssueName() {
        return source.getIssueName();
    }

    public String getReleaseDate() {
        return source.getReleaseDate();
    }

    public boolean isAvailable() {
        // Reported as available whatever the source holds.
        return true;
    }

    public boolean isFree() {
        return source.isFree();
    }

    @Override
    public String getProductCode() {
        return "";
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    public IssueSource getSource() {
        return source;
    }

    public int getPageCount() {
        return 0;
    }

    public String getSizeText() {
        return "";
    }

    public String getPreviewUrl() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        // Reads the source's cover image URL, which is a different getter from the one getCoverUrl
        // uses.
        return source.getCoverImageUrl();
    }

    @Override
    public String getDescription() {
        // The description reuses the issue name, the same value getIssueName returns.
        return source.getIssueName();
    }

    @Override
    public boolean isGetSample() {
        return false;
    }

    @Override
    public String getSave() {
        return "";
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getHighlightText() {
        return null;
    }

    @Override
    public String getHighlightColor() {
        return null;
    }

    @Override
    public String getItemCode() {
        // The item code maps to the source's issue code, and the magazine code below maps to its
        // head code.
        return source.getIssueCode();
    }

    @Override
    public String getMagazineCode() {
        return source.getHeadCode();
    }

    @Override
    public boolean isMatureContent() {
        return false;
    }

    @Override
    public Object getData() {
        return source;
    }

    @Override
    public int getExtraType() {
        return 0;
    }

    @Override
    public String getPendingText() {
        return null;
    }

    @Override
    public void setPendingText(String pendingText) {
    }

    @Override
    public String getOtherPaymentProductId() {
        return "";
    }

    @Override
    public String getOtherPaymentMethodCode() {
        return "";
    }

    /**
     * Back issues listed here carry no price, so a fetched price note or price is not kept.
     */
    @Override
    public void setPriceNote(String message) {
    }

    @Override
    public void setCustomPrice(float customPrice) {
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public void setParentCode(String parentCode) {
    }
}
