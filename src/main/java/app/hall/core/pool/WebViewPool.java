/*
 * A singleton that adds views to the container given to setContainer, then detaches and destroys
 * them on recycle. setContainer must run before register, which uses the container without a null
 * check.
 */
package app.hall.core.pool;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** The inline web views shown over the hall, kept in the hall's container. */
public class WebViewPool {
    private static final WebViewPool instance = new WebViewPool();

    private ViewGroup container;

    public static WebViewPool getInstance() {
        return instance;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void register(View view) {
        container.addView(view, view.getLayoutParams());
    }

    public void recycle(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // A WebView is destroyed only after it is detached; any other view is just removed.
        if (view instanceof WebView) {
            ((WebView) view).destroy();
        }
    }
}
