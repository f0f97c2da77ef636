/*
 * Wraps the magazine list Gson reads from the GetMagazineInfosExResult key.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

public class MagazineRequestResult extends BaseResult<List<MagazineInfo>> {

	/**
	 * Starts empty, so a missing key gives an empty list rather than null.
	 */
	@SerializedName("GetMagazineInfosExResult")
	private List<MagazineInfo> _result = new ArrayList<MagazineInfo>();

	@Override
	public List<MagazineInfo> getResult() {
		return _result;
	}

}
