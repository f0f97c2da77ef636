package melnevex.libv3.ui.v4.detail.ui.common.otherissues.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * Wraps an IssueSource as a widget item. Both source and contentType must be non-null: most
 * getters delegate to source, and isDisneyBook calls equals on contentType.
 */
public class OtherIssueItem implements ExtendedWidgetItem {
    private IssueSource source;
    private String label;
    private ContentType contentType;

    @Override
    public boolean isDisneyBook() {
        return contentType.equals(ContentType.DISNEYBOOK);
    }

    /**
     * The score is ignored.
     */
    @Override
    public void setScore(float score) {

    }

    /**
     * Returns the wrapped source, not this item.
     */
    @Override
    public Object getOriginalItem() {
        return getSource();
    }

    /**
     * The description is ignored.
     */
    @Override
    public void setDescription(String description) {

    }

    public OtherIssueItem(IssueSource source, ContentType contentType) {
        this.source = source;
        this.contentType = contentType;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getItemId() {
        return source.getItemId();
    }

    @Override
    public String getTitle() {
        return source.getTitle();
    }

    /**
     * Returns null rather than "", like getPreviewUrl, so callers must handle both forms of "no
     * value".
     */
    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return source.getCoverUrl();
    }

    @Override
    public String getThumbnailUrl() {
        return source.getThumbnailUrl();
    }

    @Override
    public String getPublisherName() {
        return "";
    }

    @Override
    public String getCategoryName() {
        return "";
    }

    /**
     * No price data is carried. Use isFree, which comes from the source.
     */
    @Override
    public double getPrice() {
        return 0;
    }

    @Override
    public String getCurrency() {
        return "";
    }

    @Override
    public String getPriceText() {
        return "";
    }

    @Override
    public String getIssueName() {
        return source.getIssueName();
    }

    @Override
    public String getReleaseDate() {
        return source.getReleaseDate();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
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

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public String getSizeText() {
        return "";
    }

    @Override
    public String getPreviewUrl() {
        return null;
    }
}
