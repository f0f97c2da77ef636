/*
 * Wraps the list of magazine issues, each parsed as a book record, that Gson reads from
 * GetMagazineIssueInfosResult.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MagazineIssueRequestResult extends BaseResult<List<BookInfo>> {

	/**
	 * Starts empty, so a missing key gives an empty list.
	 */
	@SerializedName("GetMagazineIssueInfosResult")
	private List<BookInfo> _result = new ArrayList<BookInfo>();

	@Override
	public List<BookInfo> getResult() {
		return _result;
	}

}
