/*
 * Request typed to yield a review page result. It holds the item code, the start and length values
 * and a type; the matching page is parsed by the review result class.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObItemReviewRequest extends BaseApiRequest<ItemReviewRequestResult> {

	private int _start;
	private int _length;
	private String _itemCode;
	private int _type;

	public ObItemReviewRequest(String webUrl, String apiKey, String itemCode, int start, int length, int type) {

		_start = start;
		_length = length;
		_itemCode = itemCode;
		_type = type;

	}
}
