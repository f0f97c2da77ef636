/*
 * Wraps the magazine-issue meta list Gson reads from GetMetaMagazineIssueInfosResult.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MetaMagazineIssueRequestResult extends BaseResult<List<MetaMagazineIssueInfo>> {

	/**
	 * Starts empty, so an absent key yields an empty list.
	 */
	@SerializedName("GetMetaMagazineIssueInfosResult")
	private List<MetaMagazineIssueInfo> _result = new ArrayList<MetaMagazineIssueInfo>();

	@Override
	public List<MetaMagazineIssueInfo> getResult() {
		return _result;
	}
}
