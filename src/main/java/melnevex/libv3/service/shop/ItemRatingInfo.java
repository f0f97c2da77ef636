package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Rating of a store item: the overall rating and the number of votes for each of 1 to 5 stars.
 */
public class ItemRatingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("OverallRating")
	private float _overallRating;
	@SerializedName("Rate1")
	private int _rate1;
	@SerializedName("Rate2")
	private int _rate2;
	@SerializedName("Rate3")
	private int _rate3;
	@SerializedName("Rate4")
	private int _rate4;
	@SerializedName("Rate5")
	private int _rate5;

	public float getOverallRating() {
		return _overallRating;
	}

	public int getRate1() {
		return _rate1;
	}

	public int getRate2() {
		return _rate2;
	}

	public int getRate3() {
		return _rate3;
	}

	public int getRate4() {
		return _rate4;
	}

	public int getRate5() {
		return _rate5;
	}
}
