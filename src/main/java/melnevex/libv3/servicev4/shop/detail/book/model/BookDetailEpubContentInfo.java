package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped EPUB details of a book: whether a sample exists and the file size.
 */
public class BookDetailEpubContentInfo implements Serializable {

	@SerializedName("hasSample")
	private boolean hasSample;
	@SerializedName("fileSizeInBytes")
	private int fileSizeInBytes;
	@SerializedName("fileSizeDisplayText")
	private String fileSizeDisplayText;

	public boolean isHasSample() {
		return hasSample;
	}

	public int getFileSizeInBytes() {
		return fileSizeInBytes;
	}

	public String getFileSizeDisplayText() {
		return fileSizeDisplayText;
	}
}
