/*
 * Runs PackagesFilter on lists of local prices and Google Play prices, with or without a plan
 * list, and checks the packages it returns. Every test goes through the filter helper. The helper
 * calls filteringDataModel and then passes the same list to deliverResult. Any onFailed message
 * from that call lands in the shared failures list that the assertions read. JUnit makes a new
 * instance for each test method, so failures starts empty in each test.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInApplication;

import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanCore;
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanInfo;
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2;

/**
 * The package list shown for sale: each offered package gets the lower of its local and Google Play price
 * (with that price's currency), a package hidden by the user's plan list is left out, and one missing price
 * empties the whole list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PackagesFilterTest {

    /**
     * Robolectric creates a real Activity and takes it through setup, so PackagesFilter gets a
     * working context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds every error message the listener receives; the tests check only how many there are,
     * not their text.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * onFinished ignores its list because the helper already returns that same list to the test.
     */
    private final PackagesFilter.OnFinishedListener listener = new PackagesFilter.OnFinishedListener() {
        @Override public void onFailed(String errMsg) { failures.add(errMsg); }
        @Override public void onFinished(List<? extends PackageInfo2> filteredList) { }
    };

    /**
     * Each test gives a local entry and a store entry the same code string, so the two describe
     * one package.
     */
    private static NewPurchasableItemInfo local(String code, double price, String currency) {
        NewPurchasableItemInfo info = new NewPurchasableItemInfo();
        info.setProductCode(code);
        info.setPrice(price);
        info.setPriceCurrency(currency);
        return info;
    }

    private static PriceStoreInfo google(String productId, double price, String currency) {
        PriceStoreInfo info = new PriceStoreInfo();
        info.setProductId(productId);
        info.setPrice(price);
        info.setPriceCurrency(currency);
        return info;
    }

    /**
     * deliverResult runs after filteringDataModel on the list it produced, so a failure is
     * reported through the listener and counted in failures.
     */
    private List<PackageInfo2> filter(List<NewPurchasableItemInfo> local, List<PriceStoreInfo> google, PurchaseablePlanCore plan) {
        PackagesFilter filter = new PackagesFilter(activity, local, google, plan, listener);
        List<PackageInfo2> result = filter.filteringDataModel();
        filter.deliverResult(result);
        return result;
    }

    @Test
    public void eachPackageGetsItsCheaperPrice() {
        // The numbers are compared without regard to currency: full picks 35 THB over 39 USD, and
        // prem picks 99 USD over 120 THB.
        List<PackageInfo2> packages = filter(
                Arrays.asList(local("full", 35.0, "THB"), local("prem", 120.0, "THB")),
                Arrays.asList(google("full", 39.0, "USD"), google("prem", 99.0, "USD")), null);

        assertEquals(2, packages.size());
        assertEquals(35.0f, packages.get(0).getPrice(), 0.001f);
        // getTitle carries the currency of the chosen price, so THB shows that the local price won
        // for full.
        assertEquals("THB", packages.get(0).getTitle());
        assertEquals(99.0f, packages.get(1).getPrice(), 0.001f);
        assertEquals("USD", packages.get(1).getTitle());
        // No failure is reported when every local package has a matching store price.
        assertTrue(failures.isEmpty());
    }

    @Test
    public void thePlanListHidesPackagesAndAMissingPriceEmptiesTheList() {
        PurchaseablePlanCore plan = new PurchaseablePlanCore();
        // Gson reads the plan so that full is marked visible and prem is marked hidden.
        plan.setData(new Gson().fromJson(
                "{\"products\":{\"full\":{\"visible\":true},\"prem\":{\"visible\":false}}}", PurchaseablePlanInfo.class));
        List<PackageInfo2> packages = filter(
                Arrays.asList(local("full", 35.0, "THB"), local("prem", 120.0, "THB")),
                Arrays.asList(google("full", 39.0, "USD"), google("prem", 99.0, "USD")), plan);
        // Only full is left, even though prem has prices on both sides.
        assertEquals(1, packages.size());
        assertEquals("full", packages.get(0).getLabel());

        // The store list has no prem entry, so the whole result is expected to be empty.
        packages = filter(Arrays.asList(local("full", 35.0, "THB"), local("prem", 120.0, "THB")),
                Arrays.asList(google("full", 39.0, "USD")), null);
        assertTrue(packages.isEmpty());
        // The first call in this test reported nothing, so a count of one means that the missing
        // price caused exactly one failure.
        assertEquals(1, failures.size());
    }
}
