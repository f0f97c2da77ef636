/*
 * Request typed to yield the item-URL model from the core model package, holding the item type and
 * item code passed in.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.v3.service.core.newmodel.ObNewItemUrlCore;

public class ObGetItemUrl extends BaseApiRequest<ObNewItemUrlCore> {

	private int _itemType;
	private String _itemCode;

	public ObGetItemUrl(String webUrl, String apiKey, int itemType, String itemCode) {

		_itemType = itemType;
		_itemCode = itemCode;

	}
}
