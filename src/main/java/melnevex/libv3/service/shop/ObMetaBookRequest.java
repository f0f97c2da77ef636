/*
 * Request for the book meta result, holding an item code and the start and length values.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObMetaBookRequest extends BaseApiRequest<MetaBookRequestResult> {

	/**
	 * Public string constant offered to callers; nothing in this class reads it.
	 */
	public static final String TYPE_CATEGORYCODE = "_All";

	private int _start;
	private int _length;
	private String _itemCode;

	public ObMetaBookRequest(String webUrl, String apiKey, String itemCode, int start, int length) {

		_start = start;
		_length = length;
		_itemCode = itemCode;

	}
}
