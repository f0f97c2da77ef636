/*
 * Gson-mapped, read-only PDF facts of a book: a sample flag, a page count, two size pairs (display
 * text and bytes) and three interactive-media flags, all filled by reflection into the private
 * fields.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped PDF details. Each display text arrives from the server alongside its byte count and
 * is not computed from it here.
 */
public class BookDetailPdfContentInfo implements Serializable {
	@SerializedName("hasSample")
	private boolean hasSample;
	@SerializedName("interactiveSizeDisplayText")
	private String interactiveSizeDisplayText;
	/**
	 * The byte counts are ints. A value above 2,147,483,647 fails parsing instead of wrapping.
	 */
	@SerializedName("interactiveSizeInBytes")
	private int interactiveSizeInBytes;
	/**
	 * pageCount is read as sent. An absent key leaves 0, and a fractional value such as 12.5 fails
	 * int parsing.
	 */
	@SerializedName("pageCount")
	private int pageCount;
	/**
	 * The three support flags default to false, so false cannot tell an unsupported medium from a
	 * reply that lacks the key.
	 */
	@SerializedName("supportInteractiveAudio")
	private boolean supportInteractiveAudio;
	@SerializedName("supportInteractiveImage")
	private boolean supportInteractiveImage;
	@SerializedName("supportInteractiveVideo")
	private boolean supportInteractiveVideo;
	@SerializedName("totalPagesSizeDisplayText")
	private String totalPagesSizeDisplayText;
	/**
	 * totalPagesSizeInBytes and interactiveSizeInBytes are separate counts; nothing here adds them
	 * or checks one against the other.
	 */
	@SerializedName("totalPagesSizeInBytes")
	private int totalPagesSizeInBytes;

	public BookDetailPdfContentInfo() {

	}

	public int getPageCount() {
		return this.pageCount;
	}

	public int getTotalPagesSizeInBytes() {
		return this.totalPagesSizeInBytes;
	}

	public int getInteractiveSizeInBytes() {
		return this.interactiveSizeInBytes;
	}

	public String getTotalPagesSizeDisplayText() {
		return this.totalPagesSizeDisplayText;
	}

	public String getInteractiveSizeDisplayText() {
		return this.interactiveSizeDisplayText;
	}

	public boolean isSupportInteractiveImage() {
		return this.supportInteractiveImage;
	}

	public boolean isSupportInteractiveVideo() {
		return this.supportInteractiveVideo;
	}

	public boolean isSupportInteractiveAudio() {
		return this.supportInteractiveAudio;
	}

	public boolean isHasSample() {
		return this.hasSample;
	}
}
