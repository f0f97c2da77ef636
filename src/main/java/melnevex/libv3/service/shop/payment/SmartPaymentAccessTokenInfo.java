/*
 * Gson-filled result of an access-token call. It holds a success flag, a sandbox flag, the token,
 * its type, its expiry, an msisdn and a message. The class only exposes values and never checks
 * them, so callers should test isSuccess before they trust the token fields.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentAccessTokenInfo
{
    @SerializedName(value = "isSuccess")
    private boolean mIsSuccess;
    @SerializedName(value = "isSandbox")
    private boolean mIsSandbox;
    @SerializedName(value = "token")
    private String mToken;
    @SerializedName(value = "msisdn")
    private String mMsisdn;
    @SerializedName(value = "tokenType")
    private String mTokenType;
    /**
     * The expiry is kept as the raw JSON string; nothing here parses or checks it against the
     * clock.
     */
    @SerializedName(value = "expireDateTime")
    private String mExpireDateTime;
    @SerializedName(value = "message")
    private String mMessage;

    public SmartPaymentAccessTokenInfo()
    {
    }

    public boolean isSuccess()
    {
        return mIsSuccess;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getMsisdn()
    {
        return mMsisdn;
    }

    public String getTokenType()
    {
        return mTokenType;
    }

    /**
     * The getter name differs from the JSON key "expireDateTime", but it returns that same value
     * unchanged.
     */
    public String getExpireTokenTime()
    {
        return mExpireDateTime;
    }

    public boolean isSandbox()
    {
        return mIsSandbox;
    }

    public String getMessage()
    {
        return mMessage;
    }
}
