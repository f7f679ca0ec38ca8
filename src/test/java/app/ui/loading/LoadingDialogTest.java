/*
 * Checks LoadingDialog in a Robolectric activity. show displays a dialog with the message, dismiss
 * hides it, and show brings the same dialog back. The dialog hides itself once enough main-looper
 * time has passed, and release hides it too. shows searches the dialog's view tree depth-first for
 * a TextView with exactly the given text.
 */
package app.ui.loading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsMessageDismissesAndTimesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity, "Loading…");
        loading.show();
        // The same Dialog object is checked after every later show, so LoadingDialog must reuse
        // one dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Loading…"));

        loading.dismiss();
        assertFalse(dialog.isShowing());

        loading.show();
        assertTrue(dialog.isShowing());
        // After 29 seconds it is still showing and one more second closes it, so the timeout is
        // longer than 29 seconds and at most 30.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());

        loading.show();
        // release hides a dialog that is currently showing.
        loading.release();
        assertFalse(dialog.isShowing());
    }
}
