/*
 * Adapts the book detail reply to HeaderInfo, reading the wrapped model on each call.
 */
package melnevex.libv3.ui.v4.detail.ui.common.header.model;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

public class BookHeaderInfo implements HeaderInfo {

    private final BookDetailInfo info;

    public BookHeaderInfo(BookDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getSummary() {
        return info.getSummary();
    }

    @Override
    public String getLanguage() {
        return info.getLanguage();
    }

    @Override
    public String getCountry() {
        return info.getCountry();
    }

    @Override
    public String getIsbn() {
        return info.getIsbn();
    }

    @Override
    public String getReleaseDate() {
        // The release date shown for a book is its issue date.
        return info.getIssueDate();
    }
}
