package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseResult;

/**
 * A widget with its sub-widgets, read from GetWidgetByIDResult; null when the key is absent.
 */
public class WidgetRequestResult extends BaseResult<WidgetInfo> {

	@SerializedName("GetWidgetByIDResult")
	private WidgetInfo _result;

	@Override
	public WidgetInfo getResult() {
		return _result;
	}

}
