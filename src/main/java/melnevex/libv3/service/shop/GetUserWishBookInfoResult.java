/*
 * Wraps the wished-book list that Gson reads from the GetUserWishBookInfoResult key as widget
 * entries. getResult returns the held list itself, so a caller's changes show here.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class GetUserWishBookInfoResult extends BaseResult<List<WidgetInfo>> {

	@SerializedName("GetUserWishBookInfoResult")
	private List<WidgetInfo> _result = new ArrayList<WidgetInfo>();

	@Override
	public List<WidgetInfo> getResult() {
		return _result;
	}
}
