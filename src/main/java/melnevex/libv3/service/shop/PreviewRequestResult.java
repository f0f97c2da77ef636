package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Preview page image URLs of an issue, read from GetPreviewResult; empty when the key is absent.
 */
public class PreviewRequestResult extends BaseResult<List<String>> {

	@SerializedName("GetPreviewResult")
	private List<String> _result = new ArrayList<String>();

	@Override
	public List<String> getResult() {
		return _result;
	}

}
