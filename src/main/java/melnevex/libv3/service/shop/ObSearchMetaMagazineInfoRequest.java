/*
 * Keyword search whose response is the magazine meta result, holding the keyword and the start and
 * length values.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObSearchMetaMagazineInfoRequest extends BaseApiRequest<MetaMagazineRequestResult> {

	private int _start;
	private int _length;
	private String _keyword;

	/**
	 * Start comes before length here, unlike the book and magazine search requests.
	 */
	public ObSearchMetaMagazineInfoRequest(String webUrl, String apiKey, String keyword, int start, int length) {

		_start = start;
		_length = length;
		_keyword = keyword;

	}
}
