/*
 * Deserialized single magazine issue from the shop detail response. It holds store product ids,
 * flags, dates, PDF content info, reading direction and a list of parent book entries. All getters
 * return fields as stored.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;

public class MagazineDetailIssueInfo implements Serializable {
	@SerializedName("appleOnePriceProductId")
	private String appleOnePriceProductId;
	@SerializedName("appleProductId")
	private String appleProductId;
	@SerializedName("code")
	private String code;
	@SerializedName("coverImageUrl")
	private String coverImageUrl;
	@SerializedName("googleProductId")
	private String googleProductId;
	/**
	 * Read from the underscore-prefixed JSON key and exposed through getHeadCode.
	 */
	@SerializedName("_HeadCode")
	private String _HeadCode;
	@SerializedName("_Id")
	private int _Id;
	@SerializedName("isDisplayAds")
	private boolean isDisplayAds;
	@SerializedName("isFree")
	private boolean isFree;
	@SerializedName("isFreeBackIssue")
	private boolean isFreeBackIssue;
	@SerializedName("isFreemium")
	private boolean isFreemium;
	@SerializedName("isGetSample")
	private boolean isGetSample;
	@SerializedName("isMarker")
	private boolean isMarker;
	@SerializedName("isbn")
	private String isbn;
	/**
	 * Both dates stay as raw strings and are not parsed or checked here.
	 */
	@SerializedName("issueDate")
	private String issueDate;
	@SerializedName("name")
	private String name;
	@SerializedName("melnevexSaleDate")
	private String melnevexSaleDate;
	@SerializedName("pdfContentInfo")
	private MagazineDetailPdfContentInfo pdfContentInfo;
	@SerializedName("printLength")
	private int printLength;
	/**
	 * Kept as the raw int from the response, with no mapping to a direction.
	 */
	@SerializedName("readDirection")
	private int readDirection;
	@SerializedName("parent")
	private List<BookDetailParentBook> parent;

	/**
	 * Gson uses this constructor, so parent is an empty list rather than null when the key is
	 * absent from the JSON.
	 */
	public MagazineDetailIssueInfo() {
		this.parent = new ArrayList<>();
	}

	public String getIssueDate() {
		return this.issueDate;
	}

	public MagazineDetailPdfContentInfo getPdfContentInfo() {
		return this.pdfContentInfo;
	}

	public String getMelnevexSaleDate() {
		return this.melnevexSaleDate;
	}

	public boolean isGetSample() {
		return this.isGetSample;
	}

	public int getReadDirection() {
		return this.readDirection;
	}

	public boolean isFree() {
		return isFree;
	}

	public boolean isFreemium() {
		return isFreemium;
	}

	public boolean isDisplayAds() {
		return isDisplayAds;
	}

	public boolean isFreeBackIssue() {
		return isFreeBackIssue;
	}

	/**
	 * Returns the held list itself, so changes made by a caller are seen by this object.
	 */
	public List<BookDetailParentBook> getParent() {
		return parent;
	}

	public String getIsbn() {
		return isbn;
	}

	public int getPrintLength() {
		return printLength;
	}

	public String getAppleProductId() {
		return appleProductId;
	}

	public String getAppleOnePriceProductId() {
		return appleOnePriceProductId;
	}

	public String getGoogleProductId() {
		return googleProductId;
	}

	public int get_Id() {
		return _Id;
	}

	public String getHeadCode() {
		return _HeadCode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public boolean isMarker() {
		return isMarker;
	}
}
