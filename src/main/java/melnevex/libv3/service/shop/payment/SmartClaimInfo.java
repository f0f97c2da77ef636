/*
 * Result of a claim call as Gson reads it from JSON. It holds the success flag, the sandbox flag
 * and a message.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartClaimInfo
{
    @SerializedName(value = "isSuccess")
    private boolean mIsSuccess;
    @SerializedName(value = "isSandbox")
    private boolean mIsSandbox;
    @SerializedName(value = "message")
    private String mMessage;

    public SmartClaimInfo()
    {
    }

    public boolean isSuccess()
    {
        return mIsSuccess;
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
