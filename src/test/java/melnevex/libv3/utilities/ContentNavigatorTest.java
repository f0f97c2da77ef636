package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.libv3.callback.DeepLinkListener;

/**
 * App links reach the shell's routes: a store link hands the store route its sub-tab (the
 * feature page when none is named), other parts get their argument, and a link of the app scheme
 * naming nothing known goes to the shell as a store screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentNavigatorTest {

    @Test
    public void storeLinksReachTheirSubTabAndOtherLinksTheirRoute() {
        List<String> calls = new ArrayList<>();
        ContentNavigator.setActionCallback((DeepLinkListener) Proxy.newProxyInstance(
                DeepLinkListener.class.getClassLoader(), new Class<?>[]{DeepLinkListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));

        for (String link : new String[]{"melnevex://store/book/newreleases", "melnevex://store/magazine",
                "melnevex://store/buffet/topcharts", "melnevex://topchart/audio", "melnevex://unknown/x"}) {
            ContentNavigator.navigate(link, null, 0, (Activity) null, 0, false);
        }

        assertEquals(Arrays.asList("onBookStore[newreleases]", "onMagazineStore[feature]", "onBuffetStore[topcharts]",
                "onTopChart[audio]", "onStore[melnevex://unknown/x, melnevex://unknown/x]"), calls);
    }
}
