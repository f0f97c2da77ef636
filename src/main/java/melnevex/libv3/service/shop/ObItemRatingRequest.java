/*
 * Request typed to yield an item rating result, holding the type and the item code given to its
 * constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObItemRatingRequest extends BaseApiRequest<ItemRatingRequestResult> {

	private int type;
	private String _itemCode;

	public ObItemRatingRequest(String webUrl, String apiKey, int type, String itemCode) {

		this.type = type;
		_itemCode = itemCode;

	}
}
