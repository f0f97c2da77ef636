/*
 * Result wrapper that takes the followed-entry list Gson reads from the GetUserFollowInfoResult
 * key and hands it out through getResult.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class GetUserFollowRequestResult extends BaseResult<List<GetUserFollowInfo>> {

	@SerializedName("GetUserFollowInfoResult")
	private List<GetUserFollowInfo> _result = new ArrayList<GetUserFollowInfo>();

	@Override
	public List<GetUserFollowInfo> getResult() {
		return _result;
	}

}
