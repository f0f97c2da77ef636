package melnevex.libv3.buffet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan;

/**
 * The subscription gate: buffet titles open for a user with an active plan (a trial counts), the
 * "buy a package" offer is held back only by an active paid plan, and an ended plan opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionGateTest {

    private static SubscriptionPlan plan(String code, boolean active, boolean trial) {
        return new Gson().fromJson("{\"subscriptionPlanCode\":\"" + code + "\",\"isActive\":" + active
                + ",\"isTrial\":" + trial + "}", SubscriptionPlan.class);
    }

    private static UserInfo user(SubscriptionPlan... plans) {
        UserInfo user = new UserInfo("reader@example.com");
        user.setSubscriptionPlans(new ArrayList<>(Arrays.asList(plans)));
        return user;
    }

    @Test
    public void aTrialOpensTheBuffetButDoesNotCountAsPaid() {
        UserInfo trialUser = user(plan("full.trial", true, true));
        assertEquals("full.trial", BuffetUtils.getActivePlan(trialUser).getSubscriptionPlanCode());
        assertNull(BuffetUtils.getPaidPlan(trialUser));

        UserInfo paidUser = user(plan("full.trial", true, true), plan("prem.1m", true, false));
        assertEquals("prem.1m", BuffetUtils.getPaidPlan(paidUser).getSubscriptionPlanCode());
    }

    @Test
    public void noPlanOrAnEndedPlanKeepsTheGateShut() {
        assertNull(BuffetUtils.getActivePlan(user()));
        assertNull(BuffetUtils.getActivePlan(user(plan("prem.1m", false, false))));
        assertNull(BuffetUtils.getPaidPlan(null));
    }
}
