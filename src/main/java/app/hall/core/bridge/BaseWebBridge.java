/*
 * Takes JSON messages from page script, parses each one on the calling thread, and posts it to the
 * main looper, where the subclass's handleBridgeMessage runs. Malformed JSON is logged and
 * dropped. The subclass therefore only sees parsed objects, one at a time and in arrival order.
 */
package app.hall.core.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object a page's script calls: it parses the message and hands it to the main thread,
 * since script calls arrive on the JavaBridge thread.
 */
public abstract class BaseWebBridge {
    private static final String TAG = "BaseWebBridge";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void handleBridgeMessage(JSONObject payload);

    /**
     * This annotation is what lets script call the method once the object is added with
     * addJavascriptInterface.
     */
    @android.webkit.JavascriptInterface
    public void postMessage(String json) {
        final JSONObject payload;
        try {
            payload = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleBridgeMessage(payload);
            }
        });
    }
}
