/*
 * Gson maps the top-level JSON of a Payplus response here: the "data" object becomes the
 * PayplusPaymentInfo that getResult returns, and "apiVersion" is stored with no getter.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class PayplusPaymentCore
{
    @SerializedName(value = "apiVersion")
    private String _apiVersion;
    @SerializedName(value = "data")
    private PayplusPaymentInfo _result;

    public PayplusPaymentInfo getResult()
    {
        return _result;
    }
}
