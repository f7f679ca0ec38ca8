package com.prinenia.hall.web;

import app.hall.core.HallSecureStrings;
import app.web.ChromeClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
                view.loadUrl(url);
                return true;
            }
        });
        addJavascriptInterface(new JavascriptInterface((Activity) getContext()), HallSecureStrings.decryptString(""));
        appCachePath = getContext().getFilesDir().getAbsolutePath() + HallSecureStrings.decryptString("");
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheMaxSize(20 * 1024 * 1024);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUserAgentString(settings.getUserAgentString() + HallSecureStrings.decryptString(""));
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
    }

    public void setOpenFileChooserCallBack(ChromeClient.FileChooserDelegate callBack) {
        chromeClient.setDelegate(callBack);
    }

}
