/*
 * Keeps one reused Toast, so a new message replaces the visible one instead of queuing behind it.
 */
package app.device.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private Toast toast;

    private static ToastHelper instance;

    private ToastHelper(Context context) {
        // Only the context from the first getInstance call is used. Contexts passed on later calls
        // are ignored.
        toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
    }

    public static synchronized ToastHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public void cancel() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        // Clearing the singleton makes the next getInstance build a fresh Toast.
        instance = null;
    }

    public void showText(String text) {
        toast.setText(text);
        toast.show();
    }

    public void showText(int resId) {
        toast.setText(resId);
        toast.show();
    }

}
