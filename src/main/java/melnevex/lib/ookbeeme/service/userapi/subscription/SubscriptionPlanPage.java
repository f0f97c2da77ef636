/*
 * Holds one page of subscription plans for ListHolder. Jackson fills it from the "items" key, and
 * the list starts empty.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class SubscriptionPlanPage implements ListHolder<SubscriptionPlan> {

    @JsonProperty("items")
    private List<SubscriptionPlan> planItems;

    public SubscriptionPlanPage() {
        planItems = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference as it is, without making a copy.
     */
    @Override
    public void setList(List<SubscriptionPlan> newsItems) {
        this.planItems = newsItems;
    }

    @Override
    public List<SubscriptionPlan> getList() {
        return planItems;
    }

}
