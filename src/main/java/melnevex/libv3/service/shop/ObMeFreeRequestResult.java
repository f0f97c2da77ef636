/*
 * Wraps a response whose item sits under the data key, keeping the apiVersion string beside it.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseResult;

public class ObMeFreeRequestResult extends BaseResult<ObMeFreeInfo> {
	

	@SerializedName("apiVersion")
	private String _apiVersion;
	
	
	/**
	 * Has no initial value, so getResult is null when data is absent.
	 */
	@SerializedName("data")
	private ObMeFreeInfo _result;

	@Override
	public ObMeFreeInfo getResult() {
		return _result;
	}

	public String getApiVersion() {
		return _apiVersion;
	}
	
}
