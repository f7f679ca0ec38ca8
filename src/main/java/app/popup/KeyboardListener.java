/*
 * Callback that receives a measured keyboard height in pixels together with the current
 * Configuration orientation.
 */
package app.popup;

public interface KeyboardListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
