/*
 * Wraps the book meta list from GetMetaBookInfosResult. It reuses the magazine-issue meta type for
 * its elements, so books and issues share one shape.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MetaBookRequestResult extends BaseResult<List<MetaMagazineIssueInfo>> {
	@SerializedName("GetMetaBookInfosResult")
	private List<MetaMagazineIssueInfo> _result = new ArrayList<MetaMagazineIssueInfo>();

	@Override
	public List<MetaMagazineIssueInfo> getResult() {
		return _result;
	}
}
