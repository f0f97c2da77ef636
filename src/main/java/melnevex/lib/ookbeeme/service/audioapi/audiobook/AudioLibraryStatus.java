package melnevex.lib.ookbeeme.service.audioapi.audiobook;

import com.google.gson.annotations.SerializedName;

/**
 * Where an audio book stands for the user: in the library, purchasable, the library status code.
 */
public class AudioLibraryStatus {

    @SerializedName("isSuccess")
    private boolean success;

    @SerializedName("isInLibrary")
    private boolean inLibrary;

    @SerializedName("canPurchase")
    private boolean canPurchase;

    @SerializedName("status")
    private int status;

    public boolean isSuccess() {
        return success;
    }

    public boolean isInLibrary() {
        return inLibrary;
    }

    public boolean canPurchase() {
        return canPurchase;
    }

    public int getStatus() {
        return status;
    }
}
