/*
 * Sets the main layout and makes its hall_root view the WebViewPool's container. It applies
 * ImeFixer to the content view, then loads the hall page with a NativeBridge exposed under
 * BRIDGE_NAME. Lifecycle events go to the bridge: resume, pause, release, and activity results.
 * The keyboard popup is created the first time initKeyboardHelper runs.
 */
package com.prinenia.hall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.prinenia.hall.R;
import com.prinenia.hall.web.ZpWebView;

import app.hall.core.bridge.impl.NativeBridge;
import app.hall.core.pool.WebViewPool;
import app.popup.ImeFixer;
import app.popup.KeyboardPopup;

/** The launcher: the hall page full screen, with NativeBridge exposed to its script. */
public class MainActivity extends Activity {
    /** The name the page's script calls the bridge by. */
    public static final String BRIDGE_NAME = "HallBridge";
    public static final String EXTRA_URL = "url";

    private NativeBridge bridge;
    private KeyboardPopup keyboardPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findViewById must run after setContentView, or these lookups return null.
        WebViewPool.getInstance().setContainer((ViewGroup) findViewById(R.id.hall_root));
        new ImeFixer().init(this, (ViewGroup) findViewById(android.R.id.content));

        bridge = new NativeBridge(this);
        ZpWebView hallWeb = (ZpWebView) findViewById(R.id.hall_web);
        // The interface is added before loadUrl, so the page's script can see it from its first
        // load.
        hallWeb.addJavascriptInterface(bridge, BRIDGE_NAME);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty url extra falls back to the hall_url string resource.
        hallWeb.loadUrl(TextUtils.isEmpty(url) ? getString(R.string.hall_url) : url);
    }

    public void initKeyboardHelper() {
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopup(this);
        }
        keyboardPopup.show();
    }

    /**
     * Returns null until initKeyboardHelper has run once.
     */
    public KeyboardPopup getKeyboardHelper() {
        return keyboardPopup;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.resumeWebView();
    }

    @Override
    protected void onPause() {
        // The bridge is paused before super.onPause, and released before super.onDestroy, so the
        // web view is handled before the activity's own teardown.
        bridge.pauseWebView();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bridge.releaseWebView();
        if (keyboardPopup != null) {
            keyboardPopup.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.handleActivityResult(requestCode, resultCode, data);
    }
}
