/*
 * Gson-filled result of an iPay payment call: a success flag, the URL to open for the payment
 * request, and a message.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class iPayPaymentInfo
{
    /**
     * This is a primitive, so a missing key reads as false.
     */
    @SerializedName(value = "isSuccess")
    private boolean isSuccess;
    @SerializedName(value = "requestPaymentUrl")
    private String requestPaymentUrl;
    @SerializedName(value = "message")
    private String message;

    public iPayPaymentInfo()
    {
    }

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public String getMessage()
    {
        return message;
    }

    public String getRequestPaymentUrl()
    {
        return requestPaymentUrl;
    }
}
