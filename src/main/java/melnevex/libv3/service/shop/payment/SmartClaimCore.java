/*
 * Gson envelope for a claim response: the "data" object becomes the SmartClaimInfo returned by
 * getResult, and "apiVersion" is stored with no getter.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartClaimCore
{
    @SerializedName(value = "apiVersion")
    private String _apiVersion;
    @SerializedName(value = "data")
    private SmartClaimInfo _result;

    public SmartClaimInfo getResult()
    {
        return _result;
    }
}
