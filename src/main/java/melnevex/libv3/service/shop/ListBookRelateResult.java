package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Books related to a book, read from GetBookRelatedResult; empty when the key is absent.
 */
public class ListBookRelateResult extends BaseResult<List<BookInfo>> {

	@SerializedName("GetBookRelatedResult")
	private List<BookInfo> _result = new ArrayList<BookInfo>();

	@Override
	public List<BookInfo> getResult() {
		return _result;
	}

}
