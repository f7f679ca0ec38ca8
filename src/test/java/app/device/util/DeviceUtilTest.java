/*
 * Tests device utilities under Robolectric: DeviceIdManager and DeviceUuidStore against
 * SharedPreferences, ModelPathHelper's paths and readiness against the app's private directory,
 * GsonHelper's JSON round trip, and ToastHelper through a patched Toast shadow. Preferences are
 * written under the same name and key the code reads, so values stored here are the ones it finds.
 */
package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdThrowsWithoutAndroidIdUnlessOneIsStoredUnderTheHiddenKey() {
        // With no Android id and nothing stored, getDeviceId throws. Once an id is stored, it is
        // returned unchanged.
        assertThrows(IllegalStateException.class, () -> DeviceIdManager.INSTANCE.getDeviceId(context));
        // commit() writes synchronously, so the next getDeviceId call already sees the value.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "stored-id").commit();
        assertEquals("stored-id", DeviceIdManager.INSTANCE.getDeviceId(context));
    }

    @Test
    public void initUuidWithoutAndroidIdStoresARandomUuid() {
        DeviceUuidStore.initUuid(context);
        // The stored text must equal the toString of the UUID that getUuid returns.
        assertEquals(DeviceUuidStore.getUuid().toString(), context.getSharedPreferences("", Context.MODE_PRIVATE).getString("", null));
    }

    @Test
    public void modelPathsReadinessAndConfig() {
        String base = context.getDir("", Context.MODE_PRIVATE).getAbsolutePath();
        // buildPath adds the name with no separator, so "x" gives base + "x".
        assertEquals(base + "x", ModelPathHelper.buildPath(context, "x"));
        assertEquals(base, ModelPathHelper.getFilePath(context));
        // The data path adds "v1lang/" to the same base.
        assertEquals(base + "v1lang/", ModelPathHelper.getDataPath(context));
        // Keeps the text up to and including the last slash.
        assertEquals("lang/", ModelPathHelper.getParentDirectory("lang/model.bin"));
        // With no default set on disk, the model is neither available nor ready, and the config is
        // read as "".
        assertFalse(ModelPathHelper.isAvailable(context));
        assertFalse(ModelPathHelper.isModelReady(context));
        assertEquals("", ModelPathHelper.loadConfigString(context));

        // With the default set present the encrypted config is tried, and its failure gives "".
        assertTrue(new File(ModelPathHelper.getDefaultPath(context)).mkdirs());
        assertTrue(ModelPathHelper.isAvailable(context));
        assertEquals("", ModelPathHelper.loadConfigString(context));
    }

    @Test
    public void gsonRoundTrip() {
        Map<String, String> map = Collections.singletonMap("k", "v");
        String json = GsonHelper.getInstance().toJson(map);
        assertEquals("{\"k\":\"v\"}", json);
        // Parsing into a raw Map still gives back the string "v".
        assertEquals("v", GsonHelper.getInstance().fromJson(json, Map.class).get("k"));
        // A null argument serialises to "", not to the text null.
        assertEquals("", GsonHelper.getInstance().toJson(null));
    }

    /** Robolectric's Toast shadow rejects the null text that Android accepts and ToastHelper passes. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Replaces a null text with "" before handing it to the stock shadow.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    @Test
    @Config(shadows = NullTextToast.class)
    public void toastShowsTheText() {
        ToastHelper.getInstance(context).showText("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Cancels the toast just shown; the only requirement checked is that this does not throw.
        ToastHelper.getInstance(context).cancel();
    }
}
