/*
 * Holds one lightweight meta record, read by Gson, with a code, hash, revision, sort index and
 * total result length. It is shared by the book and magazine-issue meta results.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaMagazineIssueInfo implements Serializable {

	private static final long serialVersionUID = 2653666814948736688L;

	@SerializedName("Code")
	private String _code;

	@SerializedName("Hash")
	private String _hash;

	@SerializedName("Revision")
	private int _revision;

	@SerializedName("SortIndex")
	private int _sortindex;

	/**
	 * Read per record, so every element of a result list carries its own copy of this count.
	 */
	@SerializedName("TotalResultLength")
	private int _totalresultlength;

	public String getCode() {
		return _code;
	}

	public String getHash() {
		return _hash;
	}

	public int getRevision() {
		return _revision;
	}

	public int getSortIndex() {
		return _sortindex;
	}

	public int getTotalResultLength() {
		return _totalresultlength;
	}

}
