package melnevex.lib.data.services4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The tax in a purchase option's price (Gson): whether the price includes it, its rate and amount.
 */
public class taxIncludeInfo implements Serializable {
    @SerializedName("isIncluded")
    private boolean included;
    @SerializedName("rate")
    private double rate;
    @SerializedName("amount")
    private double amount;

    public boolean isIncluded() {
        return included;
    }

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }
}
