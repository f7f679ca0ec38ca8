package app.web;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.prinenia.hall.web.ZpWebView;

/** An inline page over the hall. */
public class BridgeWebView extends ZpWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // The view starts no activity of its own: file-chooser results go to the FileChooser.
    }

    public void release() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        destroy();
    }
}
