/*
 * Deserialized magazine detail record with names, prices, ranks, categories, publisher and up to
 * two issue objects. getAvailableIssue picks latestIssue over issue. getLibraryIssueInfo combines
 * that issue with the publisher and head code to build a UserLibraryInfo. That result gets an item
 * type mapped from the content type, an issue type taken from the resulting type checks, and fixed
 * format flags. Every nested type it holds also implements Serializable.
 */
package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class MagazineDetailInfo implements Serializable {

	@SerializedName("bestSellerRank")
	private int bestSellerRank;
	@SerializedName("country")
	private String country;
	@SerializedName("coverPrice")
	private float coverPrice;
	@SerializedName("coverPriceCurrency")
	private String coverPriceCurrency;
	@SerializedName("headCode")
	private String headCode;
	@SerializedName("isFree")
	private boolean isFree;
	@SerializedName("isMatureContent")
	private boolean isMatureContent;
	@SerializedName("issue")
	private MagazineDetailIssueInfo issue;
	@SerializedName("language")
	private String language;
	@SerializedName("latestIssue")
	private MagazineDetailIssueInfo latestIssue;
	@SerializedName("magazineName")
	private String magazineName;
	@SerializedName("primaryCategory")
	private MagazineDetailPrimaryCategory primaryCategory;
	@SerializedName("primaryCategoryRank")
	private int primaryCategoryRank;
	@SerializedName("publisher")
	private MagazineDetailPublisher publisher;
	@SerializedName("secondaryCategory")
	private MagazineDetailSecondaryCategory secondaryCategory;
	@SerializedName("secondaryCategoryRank")
	private int secondaryCategoryRank;
	@SerializedName("summary")
	private String summary;

	/**
	 * Falls back in order latestIssue, then issue, then null, so callers must handle null when the
	 * JSON carried neither key.
	 */
	public MagazineDetailIssueInfo getAvailableIssue() {
		if (getLatestIssue() != null) {
			return getLatestIssue();
		} else
			if (getIssue() != null) {
				return getIssue();
			} else {
				return null;
			}
	}

	private MagazineDetailIssueInfo getIssue() {
		return this.issue;
	}

	private MagazineDetailIssueInfo getLatestIssue() {
		return this.latestIssue;
	}

	public MagazineDetailPrimaryCategory getPrimaryCategory() {
		return primaryCategory;
	}

	public MagazineDetailSecondaryCategory getSecondaryCategory() {
		return secondaryCategory;
	}

	public int getPrimaryCategoryRank() {
		return primaryCategoryRank;
	}

	public int getSecondaryCategoryRank() {
		return secondaryCategoryRank;
	}

	public int getBestSellerRank() {
		return bestSellerRank;
	}

	public String getLanguage() {
		return language;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public String getSummary() {
		return summary;
	}

	public String getCountry() {
		return country;
	}

	public MagazineDetailPublisher getPublisher() {
		return publisher;
	}

	public boolean isFree() {
		return isFree;
	}

	public String getHeadCode() {
		return headCode;
	}

	public float getCoverPrice() {
		return coverPrice;
	}

	public String getCoverPriceCurrency() {
		return coverPriceCurrency;
	}

	public boolean isMatureContent() {
		return isMatureContent;
	}

	/**
	 * Builds a fresh UserLibraryInfo on each call from this record plus the caller's content type
	 * and permission level. It needs an available issue and a publisher, since both are
	 * dereferenced without checks.
	 */
	public UserLibraryInfo getLibraryIssueInfo(ContentType contentType, int maxPermissionLevel) {
		UserLibraryInfo info = new UserLibraryInfo();
		// The entry is marked as neither a buffet nor an a-la-carte item.
		info.setIsBuffet(false);
		info.setIsALaCarte(false);
		info.setMagazineName(getMagazineName());
		// Each of these three calls re-runs the latestIssue-then-issue fallback, so code, cover
		// and title all come from the same issue.
		info.setIssueCode(getAvailableIssue().getCode());
		info.setCoverUrl(getAvailableIssue().getCoverImageUrl());
		info.setMagazineCode(getHeadCode());
		info.setPermissionLevel(maxPermissionLevel);
		info.setDisplayTitleReader(getAvailableIssue().getName());
		// The content type's int value is turned into a type name. For example, 2 gives
		// "Newspaper" and 4 gives "Magazine".
		info.setItemType(getItemTypeFromBuffet(contentType.getIntValue()));
		info.setIsMatureContent(isMatureContent());
		// The int id is concatenated onto an empty string to produce the string form, so id 42
		// becomes "42".
		info.setPublisherId("" + getPublisher().getId());
		info.setPublisherName(getPublisher().getName());

		// The checks run in this order and the first true one wins: magazine gives 0, newspaper 2,
		// audio 3, the next two 5 and 8, and book or no match leaves 1.
		int issueType = 1;

		if (info.isBookType()) {
			issueType = 1;
		} else if (info.isMagazineType()) {
			issueType = 0;
		} else if (info.isNewsPaperType()) {
			issueType = 2;
		} else if (info.isAudioType()) {
			issueType = 3;
		} else if (info.isDisney()) {
			issueType = 5;
		} else if (info.isSkilllane()) {
			issueType = 8;
		} else {
			issueType = 1;
		}

		info.setMagazineIssueType(issueType);
		// These format flags are fixed here: PDF on, EPUB and the other format off, whatever the
		// issue data says.
		info.setSupportPdf(true);
		info.setSupportEpub(false);
		info.setSupportGreelane(false);

		return info;
	}

	/**
	 * Only the values 1, 2, 3, 5 and 8 get their own name; every other value, including 0, falls
	 * through to "Magazine".
	 */
	private String getItemTypeFromBuffet(int contentTypeValue) {
		String itemType = "Magazine";
		switch (contentTypeValue) {
		case 1:
			itemType = "Book";
			break;
		case 2:
			itemType = "Newspaper";
			break;
		case 3:
			itemType = "Audio";
			break;
		case 5:
			itemType = "Disney";
			break;
		case 8:
			itemType = "Skilllane";
			break;
		default:
			break;
		}
		return itemType;
	}
}
