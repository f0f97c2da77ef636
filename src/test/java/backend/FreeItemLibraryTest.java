package backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.api.LibraryAPI;
import melnevex.lib.ookbeeme.api.PaymentGooglePlayAPI;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;

/**
 * A signed-in reader gets a free book into the library (and its library lists it); a paid book is
 * not added without payment, and no Google Play receipt is ever accepted as paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FreeItemLibraryTest {

    private Application app;
    private AuthSession session;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String email = "library" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Lee", "Reader", "ME_102", "machine-2", "M", "1985-05-05", l));
        session = Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-2", Collections.emptyList(), l)).getData();
    }

    @Test
    public void freeBookJoinsTheLibraryPaidOneDoesNot() throws Exception {
        ItemActionResponse free = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .updateBookLibrary(session, HttpMethod.PUT, "BK1001", ContentType.BOOK.getIntValue(), l));
        assertTrue(free.getData().getUserMessage(), free.getData().isSuccess());
        ItemActionResponse paid = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .updateBookLibrary(session, HttpMethod.PUT, "BK1002", ContentType.BOOK.getIntValue(), l));
        assertFalse(paid.getData().isSuccess());

        GetMagazineLibraryCore library = Calls.complete(l -> new LibraryAPI(app)
                .requestGetAllLibrary(String.valueOf(session.getUserId()), "ME_102", session.getAccessToken(), l));
        List<String> codes = new ArrayList<>();
        for (GetMagazineLibraryInfo item : library.getData().getList()) {
            codes.add(item.getCode());
        }
        assertTrue(codes.toString(), codes.contains("BK1001"));
        assertFalse(codes.toString(), codes.contains("BK1002"));
    }

    @Test
    public void googlePlayReceiptIsNeverAcceptedAsPaid() throws Exception {
        Calls.Outcome<SubscriptionResponse> redeemed = Calls.run(l -> new PaymentGooglePlayAPI(app)
                .requestGooglePlay(session, "{\"productId\":\"melnevex.book.bk1002\"}", "signature", l));
        assertNull(redeemed.result);
        assertNotNull(redeemed.error);
    }
}
