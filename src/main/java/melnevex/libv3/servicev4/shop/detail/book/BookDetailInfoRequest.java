/*
 * Binds the book detail request to BookDetailInfoResult as its response type and adds no members.
 */
package melnevex.libv3.servicev4.shop.detail.book;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;

public class BookDetailInfoRequest extends BaseApiRequest<BookDetailInfoResult> {
}
