/*
 * Binds ApiResponse to BookDetailInfo as the book detail payload type.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class BookDetailInfoResult extends ApiResponse<BookDetailInfo> {
}
