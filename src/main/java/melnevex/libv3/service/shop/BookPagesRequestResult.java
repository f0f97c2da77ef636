package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Page image URLs of a book, read from GetBookPagesResult; empty when the key is absent.
 */
public class BookPagesRequestResult extends BaseResult<List<String>> {

	@SerializedName("GetBookPagesResult")
	private List<String> _result = new ArrayList<String>();

	@Override
	public List<String> getResult() {
		return _result;
	}

}
