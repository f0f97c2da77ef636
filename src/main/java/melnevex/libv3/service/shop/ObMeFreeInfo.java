/*
 * Holds one item record read by Gson from lower camel case JSON keys: issue and magazine naming,
 * dates, digital size and page counts, paper length, format, permission level and cover image.
 * Only getters are provided, so values come solely from parsing.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObMeFreeInfo implements Serializable {

	private static final long serialVersionUID = -7470980293041095121L;
	/**
	 * Both this date and releaseDate are kept as raw strings; nothing here parses them.
	 */
	@SerializedName("availableDate")
	private String _availableDate;
	@SerializedName("code")
	private String _code;
	@SerializedName("coverImageUrl")
	private String _coverImageUrl;
	@SerializedName("digitalFormat")
	private String _digitalFormat;
	/**
	 * Byte counts are ints, so a value above Integer.MAX_VALUE (about 2.1 GB) in the JSON cannot
	 * be read into them; each count has a separate display string.
	 */
	@SerializedName("digitalInteractiveSizeByteCount")
	private int _digitalInteractiveSizeByteCount;
	@SerializedName("digitalInteractiveSizeDisplayText")
	private String _digitalInteractiveSizeDisplayText;
	@SerializedName("digitalPageCount")
	private int _digitalPageCount;
	@SerializedName("digitalSizeByteCount")
	private int _digitalSizeByteCount;
	@SerializedName("digitalSizeDisplayText")
	private String _digitalSizeDisplayText;
	@SerializedName("issueName")
	private String _issueName;
	@SerializedName("magazineCode")
	private String _magazineCode;
	@SerializedName("magazineName")
	private String _magazineName;
	@SerializedName("paperPrintLength")
	private int _paperPrintLength;
	/**
	 * Plain int read as sent; nothing here limits its range.
	 */
	@SerializedName("permissionLevel")
	private int _permissionLevel;
	@SerializedName("releaseDate")
	private String _releaseDate;
	@SerializedName("title")
	private String _title;

	public int getPaperPrintLength() {
		return _paperPrintLength;
	}

	public String getReleaseDate() {
		return _releaseDate;
	}



	public String getAvailableDate() {
		return _availableDate;
	}

	public int getDigitalPageCount() {
		return _digitalPageCount;
	}

	public int getDigitalSizeByteCount() {
		return _digitalSizeByteCount;
	}

	public String getDigitalSizeDisplayText() {
		return _digitalSizeDisplayText;
	}

	public int getDigitalInteractiveSizeByteCount() {
		return _digitalInteractiveSizeByteCount;
	}

	public String getDigitalInteractiveSizeDisplayText() {
		return _digitalInteractiveSizeDisplayText;
	}

	public String getDigitalFormat() {
		return _digitalFormat;
	}

	public int getPermissionLevel() {
		return _permissionLevel;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * Returns the issueName value; callers must use this exact method name.
	 */
	public String geIssueName() {
		return _issueName;
	}

	public String getMagazineName() {
		return _magazineName;
	}

	public String getMagazineCode() {
		return _magazineCode;
	}

	public String getCoverImageUrl() {
		return _coverImageUrl;
	}

	public String getCode() {
		return _code;
	}

}
