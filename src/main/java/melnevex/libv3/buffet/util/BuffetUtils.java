package melnevex.libv3.buffet.util;

import java.util.List;

import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan;

/**
 * The source and the source type under which an audio title is loaded and played: a buffet
 * (subscription) title or an à la carte (bought) one.
 */
public class BuffetUtils {

    public static final String SOURCE_BUFFET = "buffet";
    public static final String SOURCE_ALACARTE = "alacarte";
    public static final String TYPE_BUFFET = "Buffet";
    public static final String TYPE_ALACARTE = "A-La-Carte";

    public static String getSource(boolean isBuffet) {
        return isBuffet ? SOURCE_BUFFET : SOURCE_ALACARTE;
    }

    public static String getSourceType(boolean isBuffet) {
        return isBuffet ? TYPE_BUFFET : TYPE_ALACARTE;
    }

    /**
     * The user's active buffet plan (trial or paid), or null when none is active or there is no
     * user.
     */
    public static SubscriptionPlan getActivePlan(UserInfo user) {
        return findPlan(user, false);
    }

    /**
     * The user's active paid (non-trial) buffet plan, or null.
     */
    public static SubscriptionPlan getPaidPlan(UserInfo user) {
        return findPlan(user, true);
    }

    private static SubscriptionPlan findPlan(UserInfo user, boolean paidOnly) {
        if (user == null) {
            return null;
        }
        List<SubscriptionPlan> plans = user.getSubscriptionPlans();
        if (plans == null) {
            return null;
        }
        for (SubscriptionPlan plan : plans) {
            if (plan != null && plan.getActive() && !(paidOnly && plan.getTrial())) {
                return plan;
            }
        }
        return null;
    }
}
