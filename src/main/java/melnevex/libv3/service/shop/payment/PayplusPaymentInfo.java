/*
 * Gson fills this payload from a Payplus response's "data" object. Callers read isSuccess first,
 * then use the invoice number and the URL, or show the message.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class PayplusPaymentInfo
{
    @SerializedName(value = "isSuccess")
    private boolean isSuccess;
    @SerializedName(value = "invoiceNumber")
    private String invoiceNumber;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "message")
    private String message;

    public PayplusPaymentInfo()
    {
    }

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
