package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Books found by a search, read from SearchBookInfosResult; empty when the key is absent.
 */
public class SearchBookInfoResult extends BaseResult<List<BookInfo>> {

	@SerializedName("SearchBookInfosResult")
	private List<BookInfo> _result = new ArrayList<BookInfo>();

	@Override
	public List<BookInfo> getResult() {
		return _result;
	}

}
