/*
 * Tests KeyManager's single instance and PreferenceKeyStore's persisted keys under Robolectric.
 */
package security.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.lib.core.error.LibraryLoadException;
import app.security.crypto.KeyStoreBase;
import app.security.crypto.KeyType;

import java.lang.reflect.Field;
import java.util.Arrays;

import lib.loader.NativeLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {
    @Test
    public void keyManagerIsOneInstanceWhoseLoaderFails() throws Exception {
        KeyManager manager = KeyManager.getInstance();
        assertSame(manager, KeyManager.getInstance());
        // Reads KeyStoreBase's private loader field by reflection, so renaming that field breaks
        // this test with NoSuchFieldException.
        Field field = KeyStoreBase.class.getDeclaredField("loader");
        field.setAccessible(true);
        NativeLoader loader = (NativeLoader) field.get(manager);
        assertThrows(LibraryLoadException.class, loader::ensureLoaded);
    }

    @Test
    public void preferenceKeyStoreKeepsKeysAcrossInstancesUntilReset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceKeyStore store = new PreferenceKeyStore(context, KeyType.DEFAULT);
        // Each call gives 12 bytes that differ from the previous call's.
        assertEquals(12, store.getRequestBody().length);
        assertFalse(Arrays.equals(store.getRequestBody(), store.getRequestBody()));

        // The 16-byte key is cloned so that the comparisons after reset() use a copy the store
        // cannot change.
        byte[] key = store.getResponseBody().clone();
        assertEquals(16, key.length);
        // Both entry names are hidden (""), so the MAC key is the stored cipher key.
        assertArrayEquals(key, new PreferenceKeyStore(context, KeyType.DEFAULT).getSignature());
        // A fresh instance returns the same key, so the key is kept in the context's storage, not
        // in the object.
        assertArrayEquals(key, new PreferenceKeyStore(context, KeyType.DEFAULT).getResponseBody());

        // After reset(), a new instance returns a different key.
        store.reset();
        assertFalse(Arrays.equals(key, new PreferenceKeyStore(context, KeyType.DEFAULT).getResponseBody()));
    }
}
