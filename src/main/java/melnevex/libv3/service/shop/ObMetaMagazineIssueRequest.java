/*
 * Request for the magazine-issue meta result, holding an item code and the start and length
 * values.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObMetaMagazineIssueRequest extends BaseApiRequest<MetaMagazineIssueRequestResult> {

	/**
	 * Public int constant offered to callers; nothing in this class reads it.
	 */
	public static final int TYPE_SHOP = 2;

	private int _start;
	private int _length;
	private String _itemCode;

	public ObMetaMagazineIssueRequest(String webUrl, String apiKey, String itemCode, int start, int length) {

		_start = start;
		_length = length;
		_itemCode = itemCode;

	}

}
