/*
 * Request typed to yield an item chat result. It holds the item code, the start and length values,
 * a type and an app code.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObItemChatRequest extends BaseApiRequest<ItemChatRequestResult> {

	private int _start;
	private int _length;
	private String _itemCode;
	private int _type;
	private String _appCode;

	public ObItemChatRequest(String webUrl, String apiKey, String itemCode, int start, int length, int type) {

		_start = start;
		_length = length;
		_itemCode = itemCode;
		_type = type;
		// The app code is the API key passed to the constructor, not a separate argument.
		_appCode = apiKey;

	}
}
