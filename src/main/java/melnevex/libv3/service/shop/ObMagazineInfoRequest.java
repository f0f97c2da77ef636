/*
 * Request for the magazine result, built from a list of magazine codes.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObMagazineInfoRequest extends BaseApiRequest<MagazineRequestResult> {

	private List<String> _itemCode;

	public ObMagazineInfoRequest(String webUrl, String apiKey, List<String> itemCode) {

		// Keeps the caller's list itself, so later changes to that list show here.
		_itemCode = itemCode;

	}
}
