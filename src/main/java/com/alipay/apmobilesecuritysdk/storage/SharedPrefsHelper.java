/*
 * Stores string values encrypted with PasswordCipher in one SharedPreferences file under prefixed
 * keys, and decrypts them on read. putValue encrypts with the key from extractKey and commits.
 * getValue reverses that with the same key, and clearPrefs wipes the file.
 */
package com.alipay.apmobilesecuritysdk.storage;

import app.strings.SecureStrings;
import app.text.codec.TextHelper;
import app.text.codec.crypto.PasswordCipher;
import app.text.prefs.DefaultPreferenceStore;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsHelper
{
    public static synchronized String getValue(Context ctx, String key)
    {
        String prefKey = new StringBuilder(SecureStrings.fogImpl("")).append(key).toString();

        String encrypted = DefaultPreferenceStore.readValue(ctx, SecureStrings.fogImpl(""), prefKey, "");
        // A missing entry and one that decrypts to a blank string both return "", never null.
        if (TextHelper.isBlank(encrypted)) return "";

        String masterKey = PasswordCipher.extractKey();
        String decrypted = PasswordCipher.decrypt(masterKey, encrypted);
        if (TextHelper.isBlank(decrypted)) return "";

        return decrypted;
    }

    public static synchronized void reset()
    {
    }

    public static synchronized void clearPrefs(Context ctx)
    {
        SharedPreferences sp = ctx.getSharedPreferences(SecureStrings.fogImpl(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null)
        {
            // Removes every entry in this preference file, not only the keys written by putValue.
            editor.clear();
            editor.commit();
        }
    }

    public static synchronized void putValue(Context ctx, String key, String value)
    {
        // Any failure, such as a null context or an encryption error, is caught and dropped, so
        // the caller gets no signal that nothing was stored.
        try
        {
            SharedPreferences sp = ctx.getSharedPreferences(SecureStrings.fogImpl(""), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null)
            {
                String prefKey = new StringBuilder(SecureStrings.fogImpl("")).append(key).toString();
                String masterKey = PasswordCipher.extractKey();
                String encrypted = PasswordCipher.encrypt(masterKey, value);
                editor.putString(prefKey, encrypted);
                editor.commit();
            }
        } catch (Throwable th)
        {
        }
    }

}
