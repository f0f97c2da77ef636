package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Magazines of a meta search, read from GetMetaMagazineInfosResult; empty when the key is absent.
 */
public class MetaMagazineRequestResult extends BaseResult<List<MagazineInfo>> {

	@SerializedName("GetMetaMagazineInfosResult")
	private List<MagazineInfo> _result = new ArrayList<MagazineInfo>();

	@Override
	public List<MagazineInfo> getResult() {
		return _result;
	}

}
