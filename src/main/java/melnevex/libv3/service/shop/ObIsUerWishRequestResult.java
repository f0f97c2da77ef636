/*
 * Holds two wish flags read by Gson. It does not extend the shared result base, so it has no
 * getResult.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

public class ObIsUerWishRequestResult {

	@SerializedName("IsUserWishBookResult")
	private boolean _resultbook;

	/**
	 * The key's lowercase m must match the response exactly, because Gson compares names
	 * case-sensitively; an absent key leaves false.
	 */
	@SerializedName("IsUserWishmagazineResult")
	private boolean _resultmagazine;

	public boolean getResultBook() {
		return _resultbook;
	}

	public boolean getResultMagazine() {
		return _resultmagazine;
	}
}
