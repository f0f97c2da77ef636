/*
 * Request for the wished-book result, holding the start and length values from its constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObRequestUserWishBookInfo extends BaseApiRequest<GetUserWishBookInfoResult> {

	private int _start;
	private int _length;

	public ObRequestUserWishBookInfo(String webUrl, String apiKey, int start, int length, String code, int type, boolean isIncludedBookInfo) {
		_start = start;
		_length = length;
	}

}
