package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Chat messages of an item, read from GetItemChatResult; empty when the key is absent.
 */
public class ItemChatRequestResult extends BaseResult<List<ReviewsItem>> {

	@SerializedName("GetItemChatResult")
	private List<ReviewsItem> _result = new ArrayList<ReviewsItem>();

	@Override
	public List<ReviewsItem> getResult() {
		return _result;
	}

}
