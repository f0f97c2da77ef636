/*
 * Read-only Gson mapping with the same keys and getters as BookDetailPrimaryCategory. The two
 * share no supertype besides Serializable, so code that accepts one does not accept the other. No
 * serialVersionUID is declared, so the serialization id changes whenever the fields do.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped category. The empty constructor sets nothing, so absent keys leave id at 0 and the
 * strings null.
 */
public class BookDetailSecondaryCategory implements Serializable {

	@SerializedName("iconImage")
	private String iconImage;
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

	public BookDetailSecondaryCategory() {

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

	public String getIconImage() {
		return iconImage;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
