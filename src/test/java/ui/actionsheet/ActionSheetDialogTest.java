/*
 * Pins how ActionSheetDialog's constructor fails under Robolectric. With the bare application
 * context it throws NullPointerException. Given a context that returns a window manager for the
 * empty service name, it throws StringIndexOutOfBoundsException instead.
 */
package ui.actionsheet;

import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {
    @Test
    public void constructorFailsOnTheHiddenServiceNameThenOnTheHiddenColour() {
        Context app = RuntimeEnvironment.getApplication();
        assertThrows(NullPointerException.class, () -> new ActionSheetDialog(app));

        // Given a window manager under the hidden name, the default text style's colour "" fails next.
        Context withWindowManager = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Every other name goes to the wrapped application context, so only the empty-name
                // lookup differs from it.
                return name.isEmpty() ? app.getSystemService(Context.WINDOW_SERVICE) : super.getSystemService(name);
            }
        };
        assertThrows(StringIndexOutOfBoundsException.class, () -> new ActionSheetDialog(withWindowManager));
    }
}
