/*
 * Holds one subscription offer as Gson reads it from the service's JSON, with each field matched
 * by its SerializedName key; it has no setters.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One subscription offer of a magazine: its code, name, number of issues and price.
 */
public class AutoSubscriptionsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Code")
	private String _code;
	@SerializedName("Name")
	private String _name;
	@SerializedName("IssueCount")
	private int _issueCount;
	/**
	 * Numeric amount; the text to show comes separately in PriceText.
	 */
	@SerializedName("Price")
	private double _price;
	@SerializedName("PriceText")
	private String _priceText;

	public String getCode() {
		return _code;
	}

	public String getName() {
		return _name;
	}

	public int getIssueCount() {
		return _issueCount;
	}

	public double getPrice() {
		return _price;
	}

	public String getPriceText() {
		return _priceText;
	}
}
