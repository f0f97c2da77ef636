/*
 * Read-only Gson mapping of a publisher's id, name, image and two links, filled by reflection into
 * the private fields.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped publisher. Its id and name are copied into UserLibraryInfo by getLibraryIssueInfo.
 */
public class BookDetailPublisher implements Serializable {

	/**
	 * An absent id leaves 0 and absent strings stay null, since the empty constructor sets
	 * nothing.
	 */
	@SerializedName("id")
	private int id;
	@SerializedName("imageUrl")
	private String imageUrl;
	@SerializedName("linkSortUrl")
	private String linkSortUrl;
	@SerializedName("linkUrl")
	private String linkUrl;
	@SerializedName("name")
	private String name;

	public BookDetailPublisher() {

	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLinkSortUrl() {
		return linkSortUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
