/*
 * Holds a Gson-mapped reply made of a success flag, message text, a numeric result code and the
 * __type string, each returned unchanged by its getter.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CanPurchaseProductGooglePlayInfo implements Serializable {

	/**
	 * The keys isSuccess and message are in lower camel case, unlike ResultCode, so each key
	 * string must match the JSON exactly.
	 */
	@SerializedName(value = "isSuccess")
	private boolean IsSuccess;
	@SerializedName(value = "message")
	private String Message;

	@SerializedName(value = "ResultCode")
	private int ResultCode;
    @SerializedName(value = "__type")
    private String __type;

	public boolean isSuccess() {
		return IsSuccess;
	}

	public int getResultCode() {
		return ResultCode;
	}

	public String getMessage() {
		return Message;
	}

    public String getType() {
        return __type;
    }
}
