package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.BaseResult;

/**
 * Magazines found by a search, read from SearchMagazineInfosResult; empty when the key is absent.
 */
public class SearchMagazineInfoResult extends BaseResult<List<MagazineInfo>> {

	@SerializedName("SearchMagazineInfosResult")
	private List<MagazineInfo> _result = new ArrayList<MagazineInfo>();

	@Override
	public List<MagazineInfo> getResult() {
		return _result;
	}

}
