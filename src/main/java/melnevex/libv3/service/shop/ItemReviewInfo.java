/*
 * Holds one page of item reviews read by Gson: the start, length and totalReviewAvailable counts
 * alongside the Reviews entries. getSublistReviewsInfo returns that list directly.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemReviewInfo implements Serializable {
	private static final long serialVersionUID = -4451170163473309248L;
	/**
	 * JSON keys here are lower camel case apart from Reviews, and Gson matches them
	 * case-sensitively.
	 */
	@SerializedName("length")
	private int _length;
	@SerializedName("start")
	private int _start;
	@SerializedName("totalReviewAvailable")
	private int _totalReviewAvailable;
	@SerializedName("Reviews")
	private List<ReviewsItem> _reviewsitem = new ArrayList<ReviewsItem>();

	public int getlength() {
		return _length;
	}

	public int getStart() {
		return _start;
	}

	public int getTotalReviewAvailable() {
		return _totalReviewAvailable;
	}

	public List<ReviewsItem> getSublistReviewsInfo() {
		return _reviewsitem;
	}

}
