/*
 * Wraps the items array of back issues; the list starts empty, so a response without the key
 * yields an empty list from getItems.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailBackIssueList {
	public List<DetailBackIssueInfo> getItems() {
		return items;
	}

	@SerializedName(value = "items")
	private List<DetailBackIssueInfo> items=new ArrayList<DetailBackIssueInfo>();
}
