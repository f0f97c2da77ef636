/*
 * Gson envelope for an access-token response: the "data" object becomes the
 * SmartPaymentAccessTokenInfo returned by getResult, and "apiVersion" is stored with no getter.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentAccessTokenCore
{
    @SerializedName(value = "apiVersion")
    private String _apiVersion;
    @SerializedName(value = "data")
    private SmartPaymentAccessTokenInfo _result;

    public SmartPaymentAccessTokenInfo getResult()
    {
        return _result;
    }
}
