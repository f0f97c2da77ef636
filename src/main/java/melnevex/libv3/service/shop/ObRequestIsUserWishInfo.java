/*
 * Request typed to yield the wish-flag result, holding the code and type passed to its
 * constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObRequestIsUserWishInfo extends BaseApiRequest<ObIsUerWishRequestResult> {

	private String _code;
	private int _type;

	public ObRequestIsUserWishInfo(String webUrl, String apiKey, String code, int type, boolean isIncludedBookInfo) {
		_code = code;
		_type = type;
	}

}
