package melnevex.libv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Server;
import backend.StandIn;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.libv3.R;
import melnevex.libv3.utilities.AudioPlayerActivity;
import melnevex.libv3.utilities.SamplePlayer;

/**
 * The store's audiobooks from the start: a cover of the Audiobooks page
 * opens the audiobook's detail page with what the backend stand-in serves; its sample plays through
 * SamplePlayer; an audiobook the reader owns offers Listen, which opens the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h800dp")
public class AudioJobsTest {

    /** A cover on the Audiobooks page opens the audiobook's detail (title, author, narrator, price). */
    @Test
    public void coverOpensAudioDetail() throws Exception {
        Program.start();
        openRiverAtDawn();
        Program.waitForTexts("Mali Srisuk", "Dao Chan", "199.00 THB");
    }

    /** The detail shows its cross-sale (the stand-in's book of the audiobook), whose button opens the book's detail. */
    @Test
    public void crossSaleOpensTheBook() throws Exception {
        Program.start();
        openRiverAtDawn();
        Program.waitForTexts("tk", "tl");
        Program.reveal(Program.view(R.id.fb));
        Program.tap(R.id.fb);
        Program.waitForTexts("The River at Dawn", "Lotus Press");
    }

    /** The detail's sample button plays the stand-in's sample and turns into a stop button; a second tap stops it. */
    @Test
    public void sampleButtonPlaysTheSample() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 200));
        Activity main = Program.start();
        openRiverAtDawn();
        TextView label = (TextView) Program.view(R.id.Lh);
        Program.reveal(Program.view(R.id.dO));
        Program.tap(R.id.dO);
        Program.waitForTexts(main.getString(R.string.jq));
        MediaPlayer player = SamplePlayer.getInstance().getPlayer();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(Server.baseUrl() + "content/file/sample/AU6001.mp3"), shadowOf(player).getDataSource());
        Program.tap(R.id.dO);
        Program.settle(1);
        assertEquals(main.getString(R.string.gg), label.getText().toString());
        assertFalse(player.isPlaying());
    }

    /** A reader who owns the audiobook gets Listen on its detail page; Listen opens the player (request 106). */
    @Test
    public void ownedAudiobookListenOpensThePlayer() throws Exception {
        String email = Program.register("listener");
        StandIn.grantItems(email, "AU6001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = signIn(email);
        Program.click("Library");
        Program.waitForTexts("The River at Dawn (audiobook)");
        Program.waitForLibrary();
        openRiverAtDawn();
        Program.reveal(Program.view(R.id.dP));
        Program.tap(R.id.dP);
        ShadowActivity.IntentForResult player = null;
        // the host's record of starts holds the shell's own start too (the last start comes first)
        for (long end = System.currentTimeMillis() + 20_000; (player == null || player.intent.getComponent().getClassName()
                .equals(main.getClass().getName())) && System.currentTimeMillis() < end; ) {
            Program.settle(1);
            player = shadowOf(main).getNextStartedActivityForResult();
        }
        assertNotNull("Listen opens the player", player);
        assertEquals(AudioPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals("AudioBuffetLauncher's request", 106, player.requestCode);
    }

    /**
     * A signed-in reader's audiobook cover on the Audiobooks page: its More opens the cover's menu (Buy, Play sample),
     * whose Add to wishlist puts the audiobook on the reader's wish list at the stand-in.
     */
    @Test
    public void coverMoreMenuWishesIt() throws Exception {
        String email = Program.register("listener");
        signIn(email);
        Program.click("Store");
        Program.click("Audiobooks\nListen anywhere");
        Program.waitForTexts("The River at Dawn (audiobook)");
        Program.settle(1);
        PurchaseJobsTest.coverMenu("The River at Dawn (audiobook)", R.id.moreButton);
        Program.waitForTexts("Buy", "Play sample");
        PurchaseJobsTest.wishes(email, "AU6001");
    }

    /** A signed-in reader's Wishlist on an audiobook's detail page puts it on the wish list at the stand-in; the button then shows it wished. */
    @Test
    public void detailWishlistShowsItWished() throws Exception {
        String email = Program.register("listener");
        signIn(email);
        openRiverAtDawn();
        Program.reveal(Program.view(R.id.dR));
        Program.tap(R.id.dR);
        PurchaseJobsTest.wished(email, "AU6001");
        Program.settle(1);
        assertEquals(R.drawable.qv, shadowOf(((ImageView) Program.view(R.id.oW)).getDrawable()).getCreatedFromResId());
    }

    /** Starts the program and signs the reader in where the Library tab asks a guest to; answers the main screen. */
    private static Activity signIn(String email) throws Exception {
        Activity main = Program.start();
        Program.click("Library");
        Program.settle(1);
        Dialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.signInButton) != null) {
                signIn = dialog;
            }
        }
        assertNotNull("the Library tab asks a guest to sign in", signIn);
        Program.signIn(signIn, email);
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
        return main;
    }

    /** Later tests of this process start as a guest with no sample playing. */
    @After
    public void leaveAGuest() {
        SamplePlayer.getInstance().stopIfPlaying();
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    private static void openRiverAtDawn() throws Exception {
        Program.click("Store");
        Program.waitForTexts("Audiobooks\nListen anywhere");
        Program.click("Audiobooks\nListen anywhere");
        Program.waitForTexts("The River at Dawn (audiobook)");
        Program.settle(1);
        Program.click("The River at Dawn (audiobook)");
        Program.waitForTexts("The River at Dawn (audiobook)", "Dao Chan");
    }
}
