/*
 * A ZpWebView that hands itself back to the shared WebViewPool on release, and whose
 * activity-result hook does nothing.
 */
package app.web;

import android.content.Context;
import android.content.Intent;

import com.prinenia.hall.web.ZpWebView;

import app.hall.core.pool.WebViewPool;

/** An inline page over the hall. */
public class BridgeWebView extends ZpWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The view starts no activity of its own: file-chooser results go to the FileChooser.
    }

    /**
     * Passes this view to the WebViewPool instance; what recycle does with it is up to the pool.
     */
    public void release() {
        WebViewPool.getInstance().recycle(this);
    }
}
