/*
 * Gson-filled result of a transaction call: a success flag, a URI and a message.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentTransactionInfo
{
    @SerializedName(value = "isSuccess")
    private boolean _isSuccess;
    /**
     * The JSON key is "uri" while the field is _url; getUri returns this same value.
     */
    @SerializedName(value = "uri")
    private String _url;
    @SerializedName(value = "message")
    private String _message;

    public SmartPaymentTransactionInfo()
    {
    }

    public boolean isSuccess()
    {
        return _isSuccess;
    }

    public String getUri()
    {
        return _url;
    }

    public String getMessage()
    {
        return _message;
    }
}
