/*
 * One points transaction that Gson reads from JSON, with its fields bound by SerializedName keys
 * and exposed only through getters.
 */
package melnevex.lib.ookbeeme.service.userapi.points;

import com.google.gson.annotations.SerializedName;

public class PointTransaction {

    public PointTransaction() {
        super();
    }

    /**
     * The date stays as the raw JSON string; nothing in this class parses it.
     */
    @SerializedName("transactionDate")
    private String transactionDate;

    @SerializedName("transactionType")
    private int transactionType;

    @SerializedName("transactionTypeText")
    private String transactionTypeText;

    @SerializedName("description")
    private String description;

    /**
     * A whole number of points held as an int, which reads 0 when the key is missing from the
     * JSON.
     */
    @SerializedName("amount")
    private int amount;

    public String getTransactionDate() {
        return transactionDate;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getTransactionTypeText() {
        return transactionTypeText;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

}
