/*
 * Holds one review as Gson fills it from the store service's JSON, matching the capitalized keys
 * in the annotations. With only getters, the fields get values solely through deserialization.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One review (or chat message) of a store item.
 */
public class ReviewsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Reviewer")
	private String _reviewer;
	@SerializedName("Subject")
	private String _subject;
	@SerializedName("ReviewText")
	private String _reviewText;
	/**
	 * When the JSON has no Rating, the rating stays 0.
	 */
	@SerializedName("Rating")
	private int _rating;
	@SerializedName("UserId")
	private String _userId;
	/**
	 * Kept as the raw string the service sends; nothing here parses it.
	 */
	@SerializedName("CreatedDate")
	private String _createdDate;

	public String getReviewer() {
		return _reviewer;
	}

	public String getSubject() {
		return _subject;
	}

	public String getReviewText() {
		return _reviewText;
	}

	public int getRating() {
		return _rating;
	}

	public String getUserId() {
		return _userId;
	}

	public String getCreatedDate() {
		return _createdDate;
	}
}
