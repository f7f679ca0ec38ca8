/*
 * Hooks keyboard-hiding behaviour onto an EditText that is reached by reflection. init must run
 * first. It reads a private ViewGroup field from the given content view, then reads a private
 * EditText field from that group and binds listeners to it. It then looks up a no-argument
 * declared method on a class that it loads by name through the content's class loader. That method
 * is stored in hideMethod and is invoked with a null receiver by invokeHide and by the listeners.
 * Until init reaches that lookup, hideMethod stays null and every hide request does nothing. A
 * reflection failure in init is printed and swallowed, and the steps after the failing one are
 * skipped.
 */
package app.popup;

import app.hall.core.HallSecureStrings;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImeFixer {
    public static final String TAG = "ImeFixer";

    /**
     * Found in init and invoked with a null receiver. Any exception from the call, including one
     * from a non-static method, is caught and printed.
     */
    private Method hideMethod;

    private int keyboardFlagA;
    private int keyboardFlagB;
    private int keyboardFlagC;
    private int keyboardFlagD;
    private int keyboardFlagE;
    private int keyboardFlagF;

    public static final String 			EMPTY_STRING = "";

    /**
     * Read from the content view in init; the EditText field is then read from this object's own
     * class.
     */
    private ViewGroup rootGroup;

    public static Method peekHideMethod(ImeFixer imeFixer) {
        return imeFixer.hideMethod;
    }

    public ImeFixer () {
    }

    public static void triggerHide(ImeFixer imeFixer) {
        imeFixer.invokeHide();
    }

    /**
     * Reached through triggerHide. A null hideMethod makes this a no-op, and invocation errors are
     * printed rather than thrown.
     */
    private void invokeHide () {
        try {
            if (null != hideMethod) {
                hideMethod.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindEditText (EditText e) {
        if (null == e) {
            return ;
        }

        // Any non-zero system UI visibility value triggers the hide method; a value of 0 does
        // nothing.
        e.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (0 != visibility) {
                    if (null != ImeFixer.this.hideMethod) {
                        try {
                            ImeFixer.this.hideMethod.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return;
                }
            }
        });

        e.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Search, Send and Go all hide the keyboard. Returning false below leaves
                // the action unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    triggerHide(ImeFixer.this);
                }

                // The event is null for many editor actions, hence the check; a Back key event
                // also triggers the hide.
                if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    triggerHide(ImeFixer.this);
                }
                return false;
            }
        });
    }

    private void ignoreGroup (ViewGroup root) {
    }

    public void init(final Activity hostActivity, ViewGroup content) {
        try {
            Field cStoreView = content.getClass().getDeclaredField(HallSecureStrings.decryptString(""));
            cStoreView.setAccessible(true);
            rootGroup = (ViewGroup) cStoreView.get(content);

            // Throws if rootGroup is null or its class lacks the field, which also skips the
            // method lookup below.
            Field cStoreEdit = rootGroup.getClass().getDeclaredField(HallSecureStrings.decryptString(""));
            cStoreEdit.setAccessible(true);
            bindEditText((EditText) cStoreEdit.get(rootGroup));

            ClassLoader classLoader = content.getClass().getClassLoader();
            // Loaded without running static initializers (the false argument), through the content
            // view's class loader.
            Class<?> classInputManager = Class.forName(HallSecureStrings.decryptString(""), false, classLoader);
            hideMethod = classInputManager.getDeclaredMethod(HallSecureStrings.decryptString(""));
            hideMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
