package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObBookInfoRequest extends BaseApiRequest<BookRequestResult> {

	private List<String> _itemCode;

	// itemCode is a list of item codes
	public ObBookInfoRequest(String webUrl, String apiKey, List<String> itemCode) {

		// The caller's list is kept by reference, so later changes to it show up here.
		_itemCode = itemCode;

	}
}
