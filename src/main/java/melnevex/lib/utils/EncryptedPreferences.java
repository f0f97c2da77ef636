/*
 * Stores strings, booleans, longs and ints in a private SharedPreferences file as AES-encrypted,
 * Base64-encoded strings. The password is hashed with SHA-256 into one AES key shared by three
 * ciphers: a CBC pair for values and an ECB encrypter that, when the encrypt flag is set, turns a
 * key name into the same stored name on every call so lookups find it again. Writes turn the value
 * into text, encrypt it and commit at once; reads check contains, decrypt and parse back, and a
 * null String or Boolean removes the entry. getInstance keeps one shared instance built from
 * ConfigConstants.
 */
package melnevex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import melnevex.lib.config.ConfigConstants;

/**
 * Provides AES encryption for {@link SharedPreferences}.
 */
public class EncryptedPreferences {

    private static final String UTF8_CHARSET = "UTF-8";
    private static final String SHA_256_ALGORITHM = "SHA-256";
    private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String AES_ECB_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Set by the first getInstance call and returned from then on, whatever prefName later callers
     * pass.
     */
    private static EncryptedPreferences instance = null;

    /**
     * Unchecked wrapper so crypto and charset failures surface without checked-exception clauses
     * on every accessor.
     */
    public static class EncryptionException extends RuntimeException {
        public EncryptionException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Its bytes form the CBC IV; AES-CBC needs exactly 16 bytes, and values already stored decrypt
     * only with the same IV, so changing this text loses them.
     */
    private static final String IV_TEXT = "q]w[eprotiyua's;";

    /**
     * encryptCipher and decryptCipher share key and IV so one reverses the other; keyCipher
     * encrypts key names. All three are reused across calls and locked in doCipher.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher keyCipher;

    private final SharedPreferences preferences;
    /**
     * When false, key names are stored as given and only values are encrypted.
     */
    private final boolean encrypted;

    /**
     * Creates and initialises all three ciphers before opening the file; any failure is rethrown
     * as EncryptionException, so no partly built instance is returned.
     */
    public EncryptedPreferences(Context context, String preferencesName, String password, boolean encrypt)
            throws EncryptionException {
        try {
            encryptCipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            decryptCipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            keyCipher = Cipher.getInstance(AES_ECB_TRANSFORMATION);
            initCiphers(password);
            preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            encrypted = encrypt;
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Lazily builds the single instance with the ConfigConstants password and encrypted key names;
     * later calls return it even when context or prefName differ.
     */
    public static EncryptedPreferences getInstance(Context context, String prefName) {
        if (instance == null) {
            instance = new EncryptedPreferences(context, prefName,
                    ConfigConstants.passwordPrefix + ConfigConstants.passwordSuffix, true);
        }
        return instance;
    }

    /**
     * Must run before any encrypt or decrypt: init fixes each cipher's mode, key and IV, and
     * doFinal later returns the cipher to this state for reuse.
     */
    protected void initCiphers(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        IvParameterSpec ivSpec = buildIv();
        SecretKeySpec secretKey = buildKey(password);
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * SHA-256 always yields 32 bytes, giving a 256-bit AES key from a password of any length.
     */
    protected SecretKeySpec buildKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] key = sha256(password);
        return new SecretKeySpec(key, AES_CBC_TRANSFORMATION);
    }

    protected IvParameterSpec buildIv() {
        byte[] iv = IV_TEXT.getBytes();
        return new IvParameterSpec(iv);
    }

    protected byte[] sha256(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance(SHA_256_ALGORITHM);
        digester.reset();
        return digester.digest(password.getBytes(UTF8_CHARSET));
    }

    /**
     * A version of {@link SharedPreferences.Editor#putString(String, String)} that encrypts the value.
     */
    public void putString(String key, String value) {
        // A null value deletes the stored entry instead of storing null; both branches commit
        // synchronously.
        if (value == null)
            preferences.edit().remove(storageKey(key)).commit();
        else
            putEncrypted(storageKey(key), value);
    }

    /**
     * A version of {@link SharedPreferences.Editor#putBoolean(String, boolean)} that encrypts the value.
     */
    public void putBoolean(String key, Boolean value) {
        if (value == null)
            preferences.edit().remove(storageKey(key)).commit();
        else
            putEncrypted(storageKey(key), Boolean.toString(value));
    }

    /**
     * A version of {@link SharedPreferences.Editor#putLong(String, long)} that encrypts the value.
     */
    public void putLong(String key, long value) {
        // Stored as decimal text; reading a value outside the int range through getInt throws
        // NumberFormatException.
        putEncrypted(storageKey(key), Long.toString(value));
    }

    /**
     * A version of {@link SharedPreferences.Editor#putInt(String, int)} that encrypts the value.
     */
    public void putInt(String key, int value) {
        putEncrypted(storageKey(key), Integer.toString(value));
    }

    /**
     * Forwards to {@link SharedPreferences#contains(String)}.
     */
    public boolean contains(String key) {
        // The key goes through storageKey so the check matches the name the put methods wrote.
        return preferences.contains(storageKey(key));
    }

    /**
     * Forwards to {@link SharedPreferences.Editor#remove(String)}.
     */
    public void remove(String key) {
        preferences.edit().remove(storageKey(key)).commit();
    }

    /**
     * A version of {@link SharedPreferences#getString(String, String)} that decrypts the value.
     */
    public String getString(String key, String defaultValue)
            throws EncryptionException {
        // The "" default passed to getString is never used because contains is checked first. A
        // stored value that is not valid Base64 or ciphertext for this key throws rather than
        // returning defaultValue.
        if (preferences.contains(storageKey(key)))
            return decrypt(preferences.getString(storageKey(key), ""));
        else return defaultValue;
    }

    /**
     * A version of {@link SharedPreferences#getLong(String, long)} that decrypts the value.
     */
    public long getLong(String key, long defaultValue) {
        // Throws NumberFormatException if the decrypted text is not a decimal long.
        if (preferences.contains(storageKey(key)))
            return Long.parseLong(decrypt(preferences.getString(storageKey(key), "")));
        else return defaultValue;
    }

    /**
     * A version of {@link SharedPreferences#getBoolean(String, boolean)} that decrypts the value.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any case; any other decrypted text
        // reads as false.
        if (preferences.contains(storageKey(key)))
            return Boolean.parseBoolean(decrypt(preferences.getString(storageKey(key), "")));
        else return defaultValue;
    }

    /**
     * A version of {@link SharedPreferences#getInt(String, int)} that decrypts the value.
     */
    public int getInt(String key, int defaultValue) {
        if (preferences.contains(storageKey(key)))
            return Integer.parseInt(decrypt(preferences.getString(storageKey(key), "")));
        else return defaultValue;
    }

    /**
     * Forwards {@link SharedPreferences.Editor#commit()}.
     */
    public void commit() {
        // Each put and remove here already commits its own editor, so this commits a fresh editor
        // with no pending changes.
        preferences.edit().commit();
    }

    /**
     * Forwards {@link SharedPreferences.Editor#apply()}.
     */
    public void apply() {
        preferences.edit().apply();
    }

    /**
     * Forwards {@link SharedPreferences.Editor#clear()}.
     */
    public void clear() {
        // Deletes every entry in the file, including ones not written through this class.
        preferences.edit().clear().commit();
    }

    private String storageKey(String key) {
        // Key names must map to the same stored name on every call; ECB under a fixed key with no
        // IV gives that, so contains, the getters and remove find what the put methods wrote.
        return encrypted ? encrypt(key, keyCipher) : key;
    }

    private void putEncrypted(String key, String value) throws EncryptionException {
        String encrypted = encrypt(value, encryptCipher);
        preferences.edit().putString(key, encrypted).commit();
    }

    /**
     * Encrypts the UTF-8 bytes with the given cipher and Base64-encodes them with NO_WRAP, so the
     * result has no line breaks and fits a string preference.
     */
    protected String encrypt(String value, Cipher cipher)
            throws EncryptionException {
        byte[] b;
        try {
            b = doCipher(cipher, value.getBytes(UTF8_CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    protected String decrypt(String securedEncodedValue) {
        byte[] encryptedValue;
        // NO_WRAP matches encrypt; text that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        encryptedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
        byte[] value = doCipher(decryptCipher, encryptedValue);
        try {
            return new String(value, UTF8_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Cipher objects hold state and are shared by every caller of an instance, so each doFinal
     * runs while holding the cipher's own lock. A bad pad or wrong key surfaces as
     * EncryptionException.
     */
    private static byte[] doCipher(Cipher cipher, byte[] input) throws EncryptionException {
        try {
            synchronized (cipher) {
                return cipher.doFinal(input);
            }
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }
}
