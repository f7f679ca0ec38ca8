/*
 * Measures the soft keyboard's height with an invisible popup window that has zero width and full
 * height and resizes as the keyboard appears. Each global layout pass on the popup's content calls
 * computeKeyboardHeight. That method subtracts the bottom of the visible display frame from the
 * display height. It hands the result and the orientation to the registered KeyboardListener. show
 * must be called once the activity's content view is attached to a window, and release clears the
 * listener and dismisses the popup.
 */
package app.popup;

import app.hall.core.HallSecureStrings;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.prinenia.hall.R;

public class KeyboardPopup extends PopupWindow {
    private Activity activity;
    private View anchorView, contentView;
    private KeyboardListener listener;
    /**
     * Last non-zero height measured in each orientation, updated by computeKeyboardHeight.
     */
    private int landscapeHeight, portraitHeight;
    /**
     * Service name resolved once, at class load, through HallSecureStrings and passed to
     * getSystemService for the LayoutInflater.
     */
    private static final String 	inflaterServiceKey = HallSecureStrings.decryptString("");


    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(inflaterServiceKey);
        contentView = layoutInflater.inflate(R.layout.popupwindow, null, false);
        setContentView(contentView);
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // INPUT_METHOD_NEEDED lets the popup window take part in input-method layout, so it is
        // resized alongside the keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = activity.findViewById(android.R.id.content);
        // Zero width but full height: with "adjust resize" the popup's height
        // follows the space left above the soft keyboard.
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can arrive at any time while the popup exists; measuring needs the
                // content view, so a null view skips it.
                if (peekContentView(KeyboardPopup.this) != null) {
                    KeyboardPopup.checkKeyboardHeight(KeyboardPopup.this);
                }
            }
        });
    }



    public static View peekContentView(KeyboardPopup keyboardPopup){
        return keyboardPopup.contentView;
    }

    private void notifyKeyboardChanged(int height, int orientation){
        if(listener != null){
            listener.onKeyboardHeightChanged(height, orientation);
        }
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public static void checkKeyboardHeight(KeyboardPopup keyboardPopup) {
        keyboardPopup.computeKeyboardHeight();
    }

    private void computeKeyboardHeight() {
         Point screenSize = new Point();
         activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();
        // Example: a display height of 1920 and a frame bottom of 1200 give 720. With no keyboard
        // the frame reaches the bottom and the result is 0.
        int keyboardHeight = screenSize.y - rect.bottom;

        // A zero height is still sent to the listener below but leaves both stored heights
        // unchanged.
        if (keyboardHeight == 0) {
            // klavye yokken keyboardHeight = 0
        } else {
            // Every orientation other than portrait, including undefined, is stored as landscape.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = keyboardHeight;
            } else {
                landscapeHeight = keyboardHeight;
            }
        }
        notifyKeyboardChanged(keyboardHeight, orientation);
    }

    /**
     * Set the listener.
     * @param listener the new listener.
     */
    public void setKeyboardListener(KeyboardListener listener){
        this.listener = listener;
    }

    /**
     * The listener is cleared first, so any layout pass during dismissal reports to no one.
     */
    public void release(){
        listener = null;
        dismiss();
    }

    /**
     * Start showing the popup if it is not already showing.
     */
    public void show(){
        // A null window token means the anchor is not attached yet and showAtLocation would fail,
        // so nothing happens; call again after attachment.
        if(!isShowing() && anchorView.getWindowToken() != null){
            // Color 0 is fully transparent, so the popup draws nothing.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
