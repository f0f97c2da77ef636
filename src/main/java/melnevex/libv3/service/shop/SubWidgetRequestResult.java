package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * One page of a widget's items, read from GetSubWidgetInfoResult; empty when the key is absent.
 */
public class SubWidgetRequestResult extends BaseResult<List<WidgetInfo>> {

	@SerializedName("GetSubWidgetInfoResult")
	private List<WidgetInfo> _result = new ArrayList<WidgetInfo>();

	@Override
	public List<WidgetInfo> getResult() {
		return _result;
	}

}
