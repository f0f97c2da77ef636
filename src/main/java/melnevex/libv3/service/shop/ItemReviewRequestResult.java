/*
 * Wraps the single review page Gson reads from the GetItemReviewResult key.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseResult;

public class ItemReviewRequestResult extends BaseResult<ItemReviewInfo> {

	/**
	 * Has no initial value, so getResult returns null when the key is absent.
	 */
	@SerializedName("GetItemReviewResult")
	private ItemReviewInfo _result;

	@Override
	public ItemReviewInfo getResult() {
		return _result;
	}

}
