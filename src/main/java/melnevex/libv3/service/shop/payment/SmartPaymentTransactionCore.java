/*
 * Gson envelope for a transaction response: the "data" object becomes the
 * SmartPaymentTransactionInfo returned by getResult, and "apiVersion" is stored with no getter.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentTransactionCore
{
    @SerializedName(value = "apiVersion")
    private String _apiVersion;
    @SerializedName(value = "data")
    private SmartPaymentTransactionInfo _result;

    public SmartPaymentTransactionInfo getResult()
    {
        return _result;
    }
}
