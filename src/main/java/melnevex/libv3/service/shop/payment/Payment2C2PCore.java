/*
 * Maps a 2C2P payment answer with Gson; getResult returns its "data" object, which stays null when
 * that key is absent.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class Payment2C2PCore
{
    @SerializedName(value = "apiVersion")
    private String _apiVersion;
    @SerializedName(value = "data")
    private PaymentResultInfo _result;

    public PaymentResultInfo getResult()
    {
        return _result;
    }
}
