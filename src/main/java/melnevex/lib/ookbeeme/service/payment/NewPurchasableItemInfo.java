/*
 * Holds one purchasable product, read by Gson from the annotated keys, plus three fields of local
 * state: a display name, a channel index and a timestamp. addOnPaymentChannel copies one parsed
 * instance into another and records which channel name and index it stands for. getTimeStamp and
 * getTitleHeader both fill in a fallback value on first read and store it, so later plain getters
 * return that fallback too. The class implements HelpShiftDebug through getTitleHeader, which
 * returns the payment name.
 */
package melnevex.lib.ookbeeme.service.payment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.data.interfaces.HelpShiftDebug;

public class NewPurchasableItemInfo implements HelpShiftDebug{

	@SerializedName("productCode")
	private String productCode;
	@SerializedName("purchaseCode")
	private String purchaseCode = "";
	@SerializedName("price")
	private double price;
	@SerializedName("priceCurrency")
	private String priceCurrency;
	@SerializedName("description")
	private String description;
	@SerializedName("subscriptionLength")
	private int subscriptionLength;
	@SerializedName("isAutoRecurring")
	private boolean isAutoRecurring;
	@SerializedName("channels")
	private List<PaymentChannel> mPaymentChannelsList;
	@SerializedName("paymentUrl")
	private String paymentUrl;
	/**
	 * These three fields carry no SerializedName, so they use their own field names wherever Gson
	 * handles them.
	 */
	private String mName = "";
	/**
	 * Stays -1 until addOnPaymentChannel or setChannelIndex assigns an index.
	 */
	private int mChannelIndex = -1;
	private String timeStamp = "";


	//region public Method(s)
	public NewPurchasableItemInfo(){}

	public NewPurchasableItemInfo(String name){
		mName = name;
	}

	/**
	 * Copies every parsed field from the source except the timestamp, then sets the name and
	 * index. The channel list is copied by reference, because the source getter returns its own
	 * field, so both objects share one list.
	 */
	public void addOnPaymentChannel(NewPurchasableItemInfo newPurchasableItemInfo, String name, int index){
		price = newPurchasableItemInfo.getPrice();
		productCode = newPurchasableItemInfo.getProductCode();
		priceCurrency = newPurchasableItemInfo.getPriceCurrency();
		isAutoRecurring = newPurchasableItemInfo.isAutoRecurring();
		paymentUrl = newPurchasableItemInfo.getPaymentUrl();
		description = newPurchasableItemInfo.getDescription();
		purchaseCode = newPurchasableItemInfo.getPurchaseCode();
		subscriptionLength = newPurchasableItemInfo.getSubscriptionLength();
		mName = name;
		mChannelIndex = index;
		mPaymentChannelsList = newPurchasableItemInfo.getPaymentChannelsList();
	}

	public String getTimeStamp(){
		// A null or empty timestamp is replaced by a fixed ISO-8601 fallback, which is written
		// back to the field. After that, setTimeStamp is the only way to change it.
		if(TextUtils.isEmpty(timeStamp)){
			timeStamp = "2010-03-01T00:00:00Z";
		}

		return timeStamp;
	}

	public void setTimeStamp(String value){
		timeStamp = value;
	}

	public int getChannelIndex(){return mChannelIndex;}

	public void setChannelIndex(int value){mChannelIndex = value;}

	public String getPaymentName(){return mName;}

	public void setPaymentName(String value){mName = value;}

	/**
	 * Returns the live list, not a copy, so callers that change it change this object.
	 */
	public List<PaymentChannel> getPaymentChannelsList(){return mPaymentChannelsList;}

	/**
	 * Gets the product code.
	 *
	 * @return the product code
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * Sets the product code.
	 *
	 * @param productCode the new product code
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Gets the purchase code.
	 *
	 * @return the purchase code
	 */
	public String getPurchaseCode() {
		return purchaseCode;
	}

	/**
	 * Sets the purchase code.
	 *
	 * @param purchaseCode the new purchase code
	 */
	public void setPurchaseCode(String purchaseCode) {
		this.purchaseCode = purchaseCode;
	}

	/**
	 * Gets the price.
	 *
	 * @return the price
	 */
	public double getPrice() {
		return price;
	}

	/**
	 * Sets the price.
	 *
	 * @param price the new price
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	public void setPriceCurrency(String priceCurrency) {
		this.priceCurrency = priceCurrency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSubscriptionLength() {
		return subscriptionLength;
	}

	public void setSubscriptionLength(int subscriptionLength) {
		this.subscriptionLength = subscriptionLength;
	}

	public boolean isAutoRecurring() {
		return isAutoRecurring;
	}

	public void setIsAutoRecurring(boolean isAutoRecurring) {
		this.isAutoRecurring = isAutoRecurring;
	}

	/**
	 * Gets the payment url.
	 *
	 * @return the payment url
	 */
	public String getPaymentUrl() {
		return paymentUrl;
	}

	/**
	 * Sets the payment url.
	 *
	 * @param paymentUrl the new payment url
	 */
	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	//endregion

	@Override
	public String getTitleHeader() {
		// An empty or null name is replaced by a placeholder and stored. After that,
		// getPaymentName returns the placeholder as well.
		if (TextUtils.isEmpty(mName))
			mName = "Unknows";
		return mName;
	}
}
