package melnevex.libv3.buffet.core;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserContext;
import melnevex.libv3.buffet.fragment.MyBuffetPackageFragment;
import melnevex.libv3.buffet.util.BuffetUtils;
import melnevex.libv3.buffet.prefs.BuffetPreferences;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * The buffet promotion at start: a signed-in user who holds no paid buffet plan is shown the packages on
 * sale (package banner and prices, MyBuffetPackageFragment) once; execute(true) shows them again.
 */
public class BuffetPromotionLoader {

    static final String KEY_PROMOTION_SHOWN = "key_buffet_promotion_shown";

    private FragmentActivity context;
    private ServiceObserveManager observer;

    public BuffetPromotionLoader setContext(FragmentActivity context) {
        this.context = context;
        return this;
    }

    public BuffetPromotionLoader setObserver(ServiceObserveManager observer) {
        this.observer = observer;
        return this;
    }

    /**
     * Returns whether the promotion was shown.
     */
    public boolean execute(boolean force) {
        if (context == null || context.isFinishing()) {
            return false;
        }
        UserContext userContext = ObClientMeService.getInstance().getUserContext();
        if (!userContext.isLoggedIn() || BuffetUtils.getPaidPlan(userContext.getUserInfo()) != null) {
            return false;
        }
        SharedPreferences preferences = BuffetPreferences.getPreferences(context);
        if (!force && preferences.getBoolean(KEY_PROMOTION_SHOWN, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY_PROMOTION_SHOWN, true).apply();
        MyBuffetPackageFragment.newInstance().show(context.getSupportFragmentManager(), "BuffetPromotion");
        return true;
    }
}
