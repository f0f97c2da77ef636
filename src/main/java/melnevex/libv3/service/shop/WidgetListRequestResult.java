package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Back issues of a magazine as widgets, read from GetWidgetBackIssueMagazineResult; empty when the key is absent.
 */
public class WidgetListRequestResult extends BaseResult<List<WidgetInfo>> {

	@SerializedName("GetWidgetBackIssueMagazineResult")
	private List<WidgetInfo> _result = new ArrayList<WidgetInfo>();

	@Override
	public List<WidgetInfo> getResult() {
		return _result;
	}

}
