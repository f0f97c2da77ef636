/*
 * Writes settings through AppPreferences and reads them back through its getters. For the sign-in
 * token it also reads the underlying SharedPreferences file directly, to check that neither the
 * key name nor the value appears there in clear text. The language test then checks that
 * LanguageManager reports the saved choice as a language code.
 */
package melnevex.lib.v3.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.utils.EncryptedPreferences;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Settings written and read back: the downloaded flags per format, the encrypted sign-in token and
 * the reading language.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        // a new process: the encrypted preferences are opened again on this test's application
        java.lang.reflect.Field instance = EncryptedPreferences.class.getDeclaredField("instance");
        // The field is private, so it is made accessible before being set; null is passed as the
        // target because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void downloadedFlagsAreKeptPerFormat() {
        AppPreferences.setDownloaded(app, "I1", ActiveFormat.PDF, true);
        // With a null context the call must not record anything the Epub read below would see as
        // true.
        AppPreferences.setDownloaded(null, "I1", ActiveFormat.Epub, false);
        // Writing NONE as true must not leave a readable flag.
        AppPreferences.setDownloaded(app, "I1", ActiveFormat.NONE, true);

        assertTrue(AppPreferences.isDownloaded(app, "I1", ActiveFormat.PDF));
        assertFalse(AppPreferences.isDownloaded(app, "I1", ActiveFormat.Epub));
        assertFalse("NONE is never recorded", AppPreferences.isDownloaded(app, "I1", ActiveFormat.NONE));
        // Flags are kept per item code: I1's PDF flag gives no answer for OTHER.
        assertFalse(AppPreferences.isDownloaded(app, "OTHER", ActiveFormat.PDF));
    }

    @Test
    public void signInTokenIsStoredEncryptedAndReadBack() {
        // the record as the session saves it (UserInfo.toJson)
        AppPreferences.saveOBToken(app, new UserInfo("reader@example.com", false).toJson().toString());

        // Opens the token file by its enum name with mode 0 (private) to inspect the raw stored
        // entries.
        SharedPreferences raw = app.getSharedPreferences(AppPreferences.PrefFile.OB_TOKEN.toString(), 0);
        for (Map.Entry<String, ?> entry : raw.getAll().entrySet()) {
            assertFalse("the key name is not stored in clear", entry.getKey().contains("ob_token_key"));
            assertFalse("the token is not stored in clear", String.valueOf(entry.getValue()).contains("reader@example.com"));
        }
        // A non-empty file proves something was written, so the clear-text checks above were not
        // passed on an empty file.
        assertFalse(raw.getAll().isEmpty());
        // The stored record is read back into a profile with the same user name the session saved.
        assertEquals("the stored token is read back", "reader@example.com", AppPreferences.getOBProfile(app).getUserName());

        AppPreferences.clearOBToken(app);
        // Clearing leaves no entry at all in the file, not just the token's key.
        assertTrue(raw.getAll().isEmpty());
    }

    @Test
    public void languageChoiceIsKept() {
        // Thai is saved under KEY_LANGUAGE; English is passed as the default below, so reading
        // Thai proves the saved value is returned.
        AppPreferences.LanguageSettings.setLanguage(app, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE,
                AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
        assertEquals(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getValue(),
                AppPreferences.LanguageSettings.getLanguage(app, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE,
                        AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE));
        // LanguageManager reads the same setting and reports it as the code "th".
        assertEquals("th", new melnevex.lib.utils.LanguageManager().getLanguage(app));
    }
}
