/*
 * Wraps a DetailInfo from a detail screen as a serializable PurchasableItem. The content type and
 * a free flag come from the caller, and the other values are read from the detail on each call.
 */
package melnevex.libv3.ui.v4.purchase.item;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;
import melnevex.libv3.ui.v4.detail.ui.common.info.DetailInfo;

public class DetailItem implements Serializable, PurchasableItem {

    private DetailInfo detail;
    private ContentType contentType;
    /**
     * Reported by isDisney.
     */
    private boolean free;

    public DetailItem(DetailInfo detail, ContentType contentType, boolean free) {
        this.detail = detail;
        this.contentType = contentType;
        this.free = free;
    }

    @Override
    public String getCoverUrl() {
        return detail.getCoverUrl();
    }

    @Override
    public String getTitle() {
        return detail.getTitle();
    }

    @Override
    public String getAuthor() {
        return detail.getAuthor();
    }

    /**
     * The issue name is the detail's author.
     */
    @Override
    public String getIssueName() {
        return detail.getAuthor();
    }

    @Override
    public String getIssueCode() {
        return detail.getIssueCode();
    }

    @Override
    public String getHeadCode() {
        return detail.getHeadCode();
    }

    /**
     * Only a book detail with at least one parent book yields a code, that of the first parent.
     * Other details, and book details whose list is null or empty, return null.
     */
    @Override
    public String getParentCode() {
        if (detail.getDetailInfo() instanceof BookDetailInfo) {
            BookDetailInfo detailInfo = (BookDetailInfo) detail.getDetailInfo();
            if (!CollectionUtils.isEmpty(detailInfo.getParentBooks())) {
                BookDetailParentBook parentBook = detailInfo.getParentBooks().get(0);
                return parentBook.getCode();
            }
        }

        return null;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public boolean isMarker() {
        return detail.isMarker();
    }

    /**
     * Reports the constructor's free flag rather than reading the detail.
     */
    @Override
    public boolean isDisney() {
        return free;
    }
}
