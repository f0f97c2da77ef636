/*
 * Models the audio detail response as an ApiResponse whose payload is an AudioDetailInfo, which
 * Gson fills from the JSON key named in each SerializedName. Keys missing from the JSON leave the
 * Java defaults: null for strings and lists, 0 for numbers and false for booleans. The payload is
 * read through getters, except contentRevision, which also has a setter. getUserLibraryIssueInfo
 * turns the payload into a new UserLibraryInfo for the library. It copies identity, title, cover,
 * author, narrator, publisher and revision, fixes the audio-specific flags, and derives a numeric
 * issue type from that object's own type checks.
 */
package melnevex.libv3.servicev4.shop.detail.audio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class AudioDetailJson extends ApiResponse<AudioDetailJson.AudioDetailInfo> {
	/**
	 * Gson binds each field by its SerializedName key, not by where it is declared, so fields and
	 * getters can be reordered without changing how the JSON is parsed.
	 */
	public static class AudioDetailInfo {
		/**
		 * Becomes the issue code of the library record built below, so it is what identifies this
		 * audio item in the library.
		 */
		@SerializedName(value = "audioId")
		private String audioId;

		/**
		 * One of four store product ids, together with the one-price, Google Play and PaysBuy ids;
		 * getUserLibraryIssueInfo copies none of them.
		 */
		@SerializedName(value = "appStoreProductId")
		private String appStoreProductId;

		@SerializedName(value = "appStoreOnePriceProductId")
		private String appStoreOnePriceProductId;

		@SerializedName(value = "country")
		private String country;

		@SerializedName(value = "currency")
		private String currency;

		@SerializedName(value = "googlePlayProductId")
		private String googlePlayProductId;

		@SerializedName(value = "paysBuyProductId")
		private String paysBuyProductId;

		public String getAudioId() {
			return audioId;
		}

		public String getCurrency() {
			return currency;
		}

		public String getGooglePlayProductId() {
			return googlePlayProductId;
		}

		public String getPublisher() {
			return publisher;
		}

		public String getSubCategoryUrl() {
			return subCategoryUrl;
		}

		public String getAuthor() {
			return author;
		}

		public String getTitle() {
			return title;
		}

		public List<String> getNarratorUrls() {
			return narratorUrls;
		}

		public String getChapter() {
			return chapter;
		}

		public String getPermissionLevel() {
			return permissionLevel;
		}

		public List<String> getNarratorNames() {
			return narratorNames;
		}

		public String getDescription() {
			return description;
		}

		public String getPaysBuyProductId() {
			return paysBuyProductId;
		}

		public String getIsbn() {
			return isbn;
		}

		public String getCategoryUrl() {
			return categoryUrl;
		}

		public String getSaleDate() {
			return saleDate;
		}

		public String getPublisherUrl() {
			return publisherUrl;
		}

		public List<String> getAuthorNames() {
			return authorNames;
		}

		public List<String> getNarratorIds() {
			return narratorIds;
		}

		public String getPublishDate() {
			return publishDate;
		}

		public String getSampleFileUrl() {
			return sampleFileUrl;
		}

		public String getPublisherId() {
			return publisherId;
		}

		public String getCoverUrl() {
			return coverUrl;
		}

		public String getSubCategory() {
			return subCategory;
		}

		public String getNarrator() {
			return narrator;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public String getAppStoreOnePriceProductId() {
			return appStoreOnePriceProductId;
		}

		public String getAppStoreProductId() {
			return appStoreProductId;
		}

		public List<String> getAuthorUrls() {
			return authorUrls;
		}

		public String getFormat() {
			return format;
		}

		public String getCountry() {
			return country;
		}

		public String getSize() {
			return size;
		}

		public String getSubCategoryId() {
			return subCategoryId;
		}

		public String getCategory() {
			return category;
		}

		public List<String> getAuthorIds() {
			return authorIds;
		}

		public String getDuration() {
			return duration;
		}

		@SerializedName(value = "narratorIds")
		private List<String> narratorIds;

		@SerializedName(value = "narratorNames")
		private List<String> narratorNames;

		@SerializedName(value = "narratorUrls")
		private List<String> narratorUrls;

		@SerializedName(value = "category")
		private String category;

		@SerializedName(value = "categoryUrl")
		private String categoryUrl;

		@SerializedName(value = "categoryId")
		private String categoryId;

		/**
		 * The only field with a setter. getUserLibraryIssueInfo copies whatever value it holds at
		 * call time, so a revision set after parsing must be set before that call to reach the
		 * library record.
		 */
		@SerializedName(value = "contentRevision")
		private int contentRevision;

		public void setContentRevision(int contentRevision) {
			this.contentRevision = contentRevision;
		}

		public int getContentRevision() {
			return contentRevision;
		}

		@SerializedName(value = "duration")
		private String duration;

		@SerializedName(value = "narrator")
		private String narrator;

		@SerializedName(value = "subCategoryId")
		private String subCategoryId;

		@SerializedName(value = "subCategoryUrl")
		private String subCategoryUrl;

		@SerializedName(value = "subCategory")
		private String subCategory;

		@SerializedName(value = "format")
		private String format;

		@SerializedName(value = "size")
		private String size;

		@SerializedName(value = "chapter")
		private String chapter;

		@SerializedName(value = "authorIds")
		private List<String> authorIds;

		@SerializedName(value = "authorUrls")
		private List<String> authorUrls;

		@SerializedName(value = "authorNames")
		private List<String> authorNames;

		/**
		 * Price as a float; it reads 0 when the key is absent, and isFree is a separate flag.
		 */
		public float getPrice() {
			return price;
		}

		@SerializedName(value = "price")
		private float price;

		@SerializedName(value = "publisher")
		private String publisher;

		@SerializedName(value = "publisherUrl")
		private String publisherUrl;

		@SerializedName(value = "publisherId")
		private String publisherId;

		@SerializedName(value = "author")
		private String author;

		@SerializedName(value = "coverUrl")
		private String coverUrl;

		@SerializedName(value = "sampleFileUrl")
		private String sampleFileUrl;

		@SerializedName(value = "title")
		private String title;

		@SerializedName(value = "description")
		private String description;

		/**
		 * Kept as a string rather than a number, so callers parse it themselves.
		 */
		@SerializedName(value = "rating")
		private String rating;

		@SerializedName(value = "publishDate")
		private String publishDate;

		@SerializedName(value = "saleDate")
		private String saleDate;

		@SerializedName(value = "isbn")
		private String isbn;

		@SerializedName(value = "language")
		private String language;

		/**
		 * This and the other boolean flags below are false whenever their key is missing from the
		 * JSON.
		 */
		@SerializedName(value = "isMatureContent")
		private boolean isMatureContent;

		public boolean getIsMatureContent() {
			return isMatureContent;
		}

		@SerializedName(value = "isFreemium")
		private boolean isFreemium;

		public boolean isFreemium() {
			return isFreemium;
		}

		@SerializedName(value = "isFree")
		private boolean isFree;

		public boolean getIsFree() {
			return isFree;
		}

		@SerializedName(value = "isDisplayAds")
		private boolean isDisplayAds;

		public boolean isDisplayAds() {
			return isDisplayAds;
		}

		@SerializedName(value = "isFreeBackIssue")
		private boolean isFreeBackIssue;

		/**
		 * The server's permission string. The library conversion does not copy it and uses the
		 * caller's int issueType as the permission level instead.
		 */
		@SerializedName(value = "permissionLevel")
		private String permissionLevel;

		@SerializedName(value = "linkShareFacebook")
		private String linkShareFacebook;

		public String getLinkShareFacebook() {
			return linkShareFacebook;
		}

		public String getRating() {
			return rating;
		}

		public String getLanguage() {
			return language;
		}

		public boolean isFreeBackIssue() {
			return isFreeBackIssue;
		}

		/**
		 * Builds a new UserLibraryInfo on each call, so changes to the result do not reach this
		 * record. The buffet, a-la-carte and complete flags are set to false. The item type is the
		 * string Audio with ActiveFormat.Audio, both series fields are null, and PDF, EPUB and
		 * Greelane support are all false.
		 */
		public UserLibraryInfo getUserLibraryIssueInfo(ContentType contentTypeId, int issueType) {
			UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
			userLibraryInfo.setContentRevision(getContentRevision());
			userLibraryInfo.setIsBuffet(false);
			userLibraryInfo.setIsALaCarte(false);
			userLibraryInfo.setMagazineName(getTitle());
			userLibraryInfo.setIssueCode(getAudioId());
			userLibraryInfo.setCoverUrl(getCoverUrl());
			userLibraryInfo.setComplete(false);
			userLibraryInfo.setAuthor(getAuthor());
			userLibraryInfo.setMagazineName(getTitle());
			userLibraryInfo.setPermissionLevel(issueType);

			// The title also serves as the reader's display title, so the library name and the
			// reader header match.
			userLibraryInfo.setDisplayTitleReader(getTitle());
			userLibraryInfo.setItemType("Audio");
			userLibraryInfo.setIsMatureContent(getIsMatureContent());
			// Passes the single narrator string; the narrator id, name and url lists are not
			// copied.
			userLibraryInfo.setNarrator(getNarrator());
			userLibraryInfo.setActiveFormat(ActiveFormat.Audio);
			userLibraryInfo.setBookSeriesName(null);
			userLibraryInfo.setBookSeriesCode(null);
			userLibraryInfo.setSupportPdf(false);
			userLibraryInfo.setSupportEpub(false);
			userLibraryInfo.setSupportGreelane(false);
			userLibraryInfo.setPublisherId(getPublisherId());
			userLibraryInfo.setPublisherName(getPublisher());
			// library issue type: 0 magazine, 1 book, 2 newspaper, 3 audio, 5 disney, 8 skilllane
			int issueTypeLib = 0;
			// The checks run after every setter above, so they see the populated object. They are
			// asked in this fixed order and the first true one wins; when none holds the value
			// falls back to 1, the same as the book branch. For example, a record whose first true
			// check is isAudioType gets 3.
			if (userLibraryInfo.isBookType()) {
				issueTypeLib = 1;
			} else if (userLibraryInfo.isMagazineType()) {
				issueTypeLib = 0;
			} else if (userLibraryInfo.isNewsPaperType()) {
				issueTypeLib = 2;
			} else if (userLibraryInfo.isAudioType()) {
				issueTypeLib = 3;
			} else if (userLibraryInfo.isDisney()) {
				issueTypeLib = 5;
			} else if (userLibraryInfo.isSkilllane()) {
				issueTypeLib = 8;
			} else {
				issueTypeLib = 1;
			}
			userLibraryInfo.setMagazineIssueType(issueTypeLib);
			// The caller owns the returned object; this record keeps no reference to it.
			return userLibraryInfo;
		}
	}
}
