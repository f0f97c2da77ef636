/*
 * Gson-bound list of point transactions under the "items" key, read and replaced through the
 * ListHolder methods.
 */
package melnevex.lib.ookbeeme.service.userapi.points;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class PointTransactionList implements ListHolder<PointTransaction> {

    public PointTransactionList() {
        super();
        // Starting with an empty list keeps getList non-null until setList is handed null.
        pointTransactions = new ArrayList<PointTransaction>();
    }

    @SerializedName("items")
    private List<PointTransaction> pointTransactions;

    @Override
    public void setList(List<PointTransaction> list) {
        // Stores the given reference itself, so later changes made through that list show up in
        // getList.
        pointTransactions = list;
    }

    @Override
    public List<PointTransaction> getList() {
        return pointTransactions;
    }

}
