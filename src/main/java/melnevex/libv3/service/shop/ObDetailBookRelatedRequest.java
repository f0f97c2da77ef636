/*
 * Request typed to yield a related-book list result. It holds the book code together with the
 * start and length values given to its constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObDetailBookRelatedRequest extends BaseApiRequest<ListBookRelateResult> {

	private int mStart;
	private int mLength;
	private String mBookCode;

	public ObDetailBookRelatedRequest(String webUrl, String apiKey, String bookCode, int start, int length) {

		this.mStart = start;
		this.mLength = length;
		this.mBookCode = bookCode;

	}
}
