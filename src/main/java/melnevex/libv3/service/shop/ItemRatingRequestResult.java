/*
 * Wraps the GetItemRatingResult object of the response; getResult is null when that key is
 * missing, since the field has no default.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseResult;

/**
 * Rating of an item, read from GetItemRatingResult.
 */
public class ItemRatingRequestResult extends BaseResult<ItemRatingInfo> {

	@SerializedName("GetItemRatingResult")
	private ItemRatingInfo _result;

	@Override
	public ItemRatingInfo getResult() {
		return _result;
	}

}
