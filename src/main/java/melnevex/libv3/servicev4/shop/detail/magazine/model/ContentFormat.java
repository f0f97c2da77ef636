/*
 * Gson-mapped set of three format-support flags, each read from the JSON key of the same name. No
 * setters exist, so values come only from deserialization, and each absent key leaves false.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

public class ContentFormat {

	@SerializedName("supportsEpub")
	private boolean supportsEpub;
	@SerializedName("supportsGreelane")
	private boolean supportsGreelane;
	@SerializedName("supportsPdf")
	private boolean supportsPdf;

	public ContentFormat() {

	}

	public boolean getSupportsEpub() {
		return this.supportsEpub;
	}

	public boolean getSupportsGreelane() {
		return this.supportsGreelane;
	}

	public boolean getSupportsPdf() {
		return this.supportsPdf;
	}
}
