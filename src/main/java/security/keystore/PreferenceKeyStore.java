/*
 * Keeps an encryption key and a MAC key as Base64 strings in a private SharedPreferences file
 * picked by key type. Each key is created from ReseedingSecureRandom the first time it is asked
 * for, and after that it is read from the file and cached in memory. getResponseBody and
 * getSignature load or create their key lazily under the instance lock. getRequestBody returns new
 * random IV bytes on every call and stores nothing. reset wipes both caches and removes both
 * stored entries, so the next request creates new keys.
 */
package security.keystore;

import app.security.crypto.KeyType;
import app.lib.core.error.CodecException;
import app.lib.core.payload.PayloadSource;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.strings.SecureStrings;

import java.util.Arrays;

/**
 * An android.content.SharedPreferences based implementation of PayloadSource.
 */
public class PreferenceKeyStore implements PayloadSource {

    public static final String DEFAULT_PREFS_NAME = SecureStrings.decryptString("");
    public static final String KEY_ENCRYPTION_KEY = SecureStrings.decryptString("");
    public static final String KEY_MAC_KEY = SecureStrings.decryptString("");

    private final ReseedingSecureRandom random;
    private final SharedPreferences prefs;

    /**
     * Each flag tells whether the array below it holds the key loaded for this instance.
     */
    public boolean encryptionLoaded;
    public byte[] encryptionKey;

    public boolean macLoaded;
    public byte[] macKey;

    private final KeyType keyType    ;

    @Deprecated
    public PreferenceKeyStore(Context context) {
        this(context, KeyType.DEFAULT);
    }

    public PreferenceKeyStore(Context context, KeyType keyType) {
        // The file name depends on keyType, so each key type keeps its own pair of keys.
        prefs = context.getSharedPreferences(prefsNameFor(keyType), Context.MODE_PRIVATE);
        this.random = new ReseedingSecureRandom();
        this.keyType = keyType;
    }

    private byte[] generateAndStore(String key, int len) throws CodecException {
        byte[] payload = new byte[len];
        random.nextBytes(payload);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeBase64(payload));
        // commit writes synchronously, so the key is on disk before the same array is returned and
        // cached.
        editor.commit();
        return payload;
    }

    private static String prefsNameFor(KeyType keyType) {
        if (keyType == KeyType.DEFAULT) {
            return DEFAULT_PREFS_NAME;
        } else {
            // Types other than DEFAULT add the type's string form to a prefix, giving each type a
            // different file.
            return SecureStrings.decryptString("") + keyType;
        }
    }

    private byte[] loadOrGenerate(String key, int len) throws CodecException {
        String payloadString = prefs.getString(key, null);
        byte[] payload;
        if (null == payloadString) {
            payload = generateAndStore(key, len);
        } else {
            // A stored value is decoded as it is; its length is not checked against len.
            payload = decodeBase64(payloadString);
        }
        return payload;
    }

    @Override
    public byte[] getRequestBody() throws CodecException {
        // The IV length comes from the key type, and the bytes are not saved.
        byte[] iv = new byte[keyType.ivLength];
        random.nextBytes(iv);
        return iv;
    }

    public String encodeBase64(byte[] bytes) {
        return (null == bytes) ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public synchronized void reset() {
        encryptionLoaded = false;
        macLoaded = false;

        // Zeroing the arrays in place also clears them for any caller still holding an array
        // returned earlier.
        if (null != encryptionKey) {
            Arrays.fill(encryptionKey, (byte)0);
        }
        if (null != macKey) {
            Arrays.fill(macKey, (byte)0);
        }
        encryptionKey = null;
        macKey = null;

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_ENCRYPTION_KEY);
        editor.remove(KEY_MAC_KEY);
        editor.commit();
    }

    @Override
    public synchronized byte[] getResponseBody() throws CodecException {
        if (!encryptionLoaded) {
            encryptionKey = loadOrGenerate(KEY_ENCRYPTION_KEY, keyType.keyLength);
        }
        encryptionLoaded = true;
        return encryptionKey;
    }

    @Override
    public synchronized byte[] getSignature() throws CodecException {
        if (!macLoaded) {
            // The MAC key is always 64 bytes, whatever the key type.
            macKey = loadOrGenerate(KEY_MAC_KEY, 64);
        }
        macLoaded = true;
        return macKey;
    }

    public byte[] decodeBase64(String input) {
        return (null == input) ? null : Base64.decode(input, Base64.DEFAULT);
    }
}
