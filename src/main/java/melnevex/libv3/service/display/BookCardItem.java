/*
 * Wraps a BookInfo as a CardItem: the card title comes from its issue name, the image from its
 * cover URL, and the BookInfo stays available to callers.
 */
package melnevex.libv3.service.display;

import melnevex.libv3.service.shop.BookInfo;

public class BookCardItem implements CardItem {

    private BookInfo bookInfo;

    public BookCardItem(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public String getTitle() {
        return bookInfo.getIssueName();
    }

    @Override
    public String getImageUrl() {
        return bookInfo.getCoverUrl();
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }
}
