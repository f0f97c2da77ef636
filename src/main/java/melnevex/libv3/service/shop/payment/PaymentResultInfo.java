package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a payment request: whether the gateway accepted it, the page to pay on and the
 * invoice it opened, or a message saying why not.
 */
public class PaymentResultInfo
{
    @SerializedName(value = "isSuccess")
    private boolean isSuccess;
    @SerializedName(value = "invoiceNumber")
    private String invoiceNumber;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "message")
    private String message;

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public String getInvoiceNumber()
    {
        return invoiceNumber;
    }

    public String getUrl()
    {
        return url;
    }

    public String getMessage()
    {
        return message;
    }
}
