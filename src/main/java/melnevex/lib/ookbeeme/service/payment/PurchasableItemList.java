/*
 * Wraps the items array of a JSON reply as a ListHolder. The list starts as an empty ArrayList, so
 * getList returns a list rather than null until setList or Gson replaces it.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class PurchasableItemList implements ListHolder<PurchasableItem> {

    @SerializedName("items")
    private List<PurchasableItem> items = new ArrayList<PurchasableItem>();

    public PurchasableItemList() {
    }

    /**
     * Replaces the reference outright. Passing null makes getList return null.
     */
    @Override
    public void setList(List<PurchasableItem> v) {
        items = v;
    }

    @Override
    public List<PurchasableItem> getList() {
        return items;
    }

}
