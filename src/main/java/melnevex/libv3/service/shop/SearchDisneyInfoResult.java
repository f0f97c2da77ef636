package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Disney books found by a search, read from SearchDisneyInfosResult; empty when the key is absent.
 */
public class SearchDisneyInfoResult extends BaseResult<List<BookInfo>> {

	@SerializedName("SearchDisneyInfosResult")
	private List<BookInfo> _result = new ArrayList<BookInfo>();

	@Override
	public List<BookInfo> getResult() {
		return _result;
	}

}
