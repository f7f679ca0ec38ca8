/*
 * A WebView that configures itself the same way from each constructor: JavaScript on, zoom off, a
 * wide viewport in overview mode, a file-based app cache with DOM storage, and a user agent with
 * an added suffix. Navigation to the current page's host stays in the view, while other URLs are
 * handed to the system as view intents. A JavascriptInterface bound to the hosting Activity is
 * exposed to page scripts. A ChromeClient created at setup receives any file chooser delegate set
 * later.
 */
package com.prinenia.hall.web;

import app.hall.core.HallSecureStrings;
import app.web.ChromeClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinenia.hall.activity.JavascriptInterface;

public class ZpWebView extends WebView {

    private ChromeClient chromeClient;
    private String appCachePath;

    public ZpWebView(Context context) {
        super(context);
        setupWebView();
    }

    public ZpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public ZpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Kept in a field so setOpenFileChooserCallBack reaches the same client that is installed
        // below.
        chromeClient = new ChromeClient(getContext());
        WebSettings settings = getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        setInitialScale(1);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the page's own host loads here, beside the native interfaces; other links open outside.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // When no app can handle the URL, the exception is only logged; returning
                        // true in every case means the WebView never performs its default loading.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // The cast requires this view to be created with an Activity context; any other context
        // throws ClassCastException during construction.
        addJavascriptInterface(new JavascriptInterface((Activity) getContext()), HallSecureStrings.decryptString(""));
        appCachePath = getContext().getFilesDir().getAbsolutePath() + HallSecureStrings.decryptString("");
        settings.setAppCachePath(appCachePath);
        // Caps the app cache at 20 MiB, which is 20,971,520 bytes.
        settings.setAppCacheMaxSize(20 * 1024 * 1024);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cached copies are used even when expired, and the network is contacted only when nothing
        // is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUserAgentString(settings.getUserAgentString() + HallSecureStrings.decryptString(""));
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // Scripts on file URLs cannot read other files or origins, although the view itself may
        // still load file URLs.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
    }

    public void setOpenFileChooserCallBack(ChromeClient.FileChooserDelegate callBack) {
        chromeClient.setDelegate(callBack);
    }

}
