/*
 * Request typed to yield a book-pages result, holding the single item code it was built with.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObBookPagesRequest extends BaseApiRequest<BookPagesRequestResult> {

	private String _itemCode;

	public ObBookPagesRequest(String webUrl, String apiKey, String itemCode) {

		this._itemCode = itemCode;

	}
}
