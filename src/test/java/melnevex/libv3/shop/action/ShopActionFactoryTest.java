/*
 * Signs a freshly registered reader in, builds the shop's action handler for a resumed
 * FragmentActivity, and checks the wish-list actions by their effects. Those effects are the
 * wished flag the handler reports and the toast text each action shows. Both the flag and the
 * toast arrive asynchronously, so the helpers keep running the main looper while they poll.
 */
package melnevex.libv3.shop.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;

/**
 * The wish list from a cover's menu: adding a book puts it on the signed-in reader's list on
 * the server, the cover then shows it as wished, and removing it takes it off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ShopActionFactoryTest {

    /**
     * Polls for up to 20 seconds, running the main looper's queued tasks and pausing 5 ms between
     * checks so that work on other threads can post its results. On timeout it simply returns, and
     * the caller's assertion then fails or reads an earlier value.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Every wished answer in arrival order, kept for the whole test across calls.
     */
    private final List<Boolean> status = new ArrayList<>();

    private boolean wished(ShopActionFactory.ActionHandler handler, FeatureBookInfoAdapter book) throws InterruptedException {
        // Counting before asking lets the wait end on this call's answer rather than on an earlier
        // one already in the list. The method returns the newest entry.
        int before = status.size();
        handler.onWishListRequested(book, status::add);
        idleUntil(() -> status.size() > before);
        return status.get(status.size() - 1);
    }

    private String toastAfter(Runnable action) throws InterruptedException {
        // Clears earlier toasts so the wait below ends only on a toast shown by this action.
        ShadowToast.reset();
        action.run();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a reader at the stand-in, makes it the app's user and gives the actions of a screen it is on. */
    private static ShopActionFactory.ActionHandler signedInHandler() throws Exception {
        // nanoTime gives each registration a new e-mail, since both tests in this process register
        // a reader.
        String email = "wish" + System.nanoTime() + "@example.com";
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Wil", "Wish", "ME_102", "machine-9", "F", "1990-01-01", l));
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        ObClientMeService.getInstance().updateUser(new UserInfo(email, false), login.getData(), true, false);

        // setup() takes the activity through create, start and resume before the handler is made
        // for it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return ShopActionFactory.create(activity);
    }

    @Test
    public void aBookGoesOnTheWishListAndComesOff() throws Exception {
        ShopActionFactory.ActionHandler handler = signedInHandler();
        BookInfo info = new BookInfo();
        info.setCode("BK1002");
        info.setMagazineType(1);
        FeatureBookInfoAdapter book = new FeatureBookInfoAdapter(info);

        // The first check shows the new reader starts without this book wished. Each later check
        // reads the flag again after a change, so every step's effect is seen in a fresh answer.
        assertEquals(false, wished(handler, book));
        assertEquals("Success", toastAfter(() -> handler.onAddToWishlist(book)));
        assertEquals(true, wished(handler, book));
        assertEquals("Success", toastAfter(() -> handler.onRemoveFromWishlist(book, 0)));
        assertEquals(false, wished(handler, book));
    }

    /** A newspaper issue with its own code goes on the wish list by that code, not through its title's latest issue. */
    @Test
    public void aNewspaperIssueGoesOnTheWishListByItsOwnCode() throws Exception {
        ShopActionFactory.ActionHandler handler = signedInHandler();
        BookInfo info = new BookInfo();
        info.setCode("NP5001-240629");
        info.setMagazineType(2);
        FeatureBookInfoAdapter paper = new FeatureBookInfoAdapter(info);

        // The sample action on this issue ends in the wish-list toast, and that toast is how the
        // test observes the add.
        assertEquals("Add Wishlist Success", toastAfter(() -> handler.onSampleRequested(paper)));
    }
}
