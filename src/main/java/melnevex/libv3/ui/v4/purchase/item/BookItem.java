/*
 * Wraps a BookInfo as a PurchasableItem; the content type comes from the caller rather than from
 * the book, and every other value is read from the book on each call.
 */
package melnevex.libv3.ui.v4.purchase.item;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;

public class BookItem implements PurchasableItem {

    private BookInfo book;
    private ContentType contentType;
    private PurchaseOption purchaseOption;

    public BookItem(BookInfo book, ContentType type) {
        this.book = book;
        this.contentType = type;
    }

    @Override
    public String getCoverUrl() {
        return book.getCoverUrl();
    }

    @Override
    public String getTitle() {
        return book.getTitle();
    }

    /**
     * Magazines and newspapers report their publisher in the author slot; every other content type
     * reports the book's author.
     */
    @Override
    public String getAuthor() {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            return book.getPublisher();
        } else {
            return book.getAuthor();
        }
    }

    @Override
    public String getIssueName() {
        return book.getIssueName();
    }

    @Override
    public String getIssueCode() {
        return book.getIssueCode();
    }

    @Override
    public String getHeadCode() {
        return book.getHeadCode();
    }

    @Override
    public String getParentCode() {
        return book.getParentCode();
    }

    /**
     * Returns the type given to the constructor, which also drives getAuthor's choice between
     * publisher and author.
     */
    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public boolean isMarker() {
        return book.isMarker();
    }

    @Override
    public boolean isDisney() {
        return book.isDisney();
    }
}
