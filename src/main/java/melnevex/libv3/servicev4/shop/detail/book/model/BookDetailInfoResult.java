package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.lib.urls.result.SingleResult;

/**
 * Single-result wrapper whose payload is a BookDetailInfo.
 */
public class BookDetailInfoResult extends SingleResult<BookDetailInfo> {
}
