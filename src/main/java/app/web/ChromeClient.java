/*
 * Adapts WebView chrome callbacks for file selection and for popup windows. The legacy
 * openFileChooser overloads and onShowFileChooser pass their callbacks to a FileChooserDelegate
 * set through setDelegate; with no delegate the request is not passed on. onCreateWindow builds a
 * child WebView, attaches it inside the requesting WebView and hands it back through the message's
 * transport. The child removes itself from its parent when its page closes the window. Closing
 * this client's own window asks a CommonWebActivity context to show its float dialog.
 */
package app.web;

import app.hall.core.HallSecureStrings;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinenia.hall.activity.CommonWebActivity;

public class ChromeClient extends WebChromeClient {
    private FileChooserDelegate delegate;
    private Context context;

    /**
     * The single-Uri method serves the legacy openFileChooser path; the array method serves
     * onShowFileChooser.
     */
    public interface FileChooserDelegate {
        void handleOpenFile(ValueCallback<Uri> filePathCallback, String acceptType);
        void handleFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

    public ChromeClient (final Context context) {
        super();
        this.context = context;
    }

    public void openFileChooser (ValueCallback<Uri> uploadFile) {
        deliverFile(uploadFile, "");
    }

    public void setDelegate (FileChooserDelegate delegate) {
        this.delegate = delegate;
    }

    public void deliverFile (ValueCallback<Uri> uploadFile, String acceptType) {
        if (null != delegate) {
            delegate.handleOpenFile(uploadFile, acceptType);
        }
    }

    /**
     * The capture argument is ignored; only the accept type reaches the delegate.
     */
    public void openFileChooser (ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        deliverFile(uploadFile, acceptType);
    }

    @Override
    public void onCloseWindow (WebView window) {
        super.onCloseWindow(window);
        if (context instanceof CommonWebActivity) {
            ((CommonWebActivity)context).showFloatDialog();
        }
    }

    @Override
    public boolean onCreateWindow (WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Without a Message carrying a WebViewTransport there is nothing to hand a new WebView to,
        // so no window is built.
        if (null == resultMsg) {
            return true;
        }

        Object obj = resultMsg.obj;
        if (!(obj instanceof WebView.WebViewTransport)) {
            return true;
        }

        WebView.WebViewTransport transport = (WebView.WebViewTransport) obj;
        //  WebView构造函数参数不能为null
        final WebView newWebView = new WebView(this.context);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //  WebView应用设置
        newWebView.setLayoutParams(layoutParams);

        WebSettings settings = newWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // A suffix from HallSecureStrings is appended to the child's existing user-agent string.
        settings.setUserAgentString(settings.getUserAgentString() + HallSecureStrings.decryptString("Bj0rODcqPRsbPT8hYAUhKzYgLSsbDhQf"));
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Scale 1 together with wide viewport and overview mode lets the page fit the view's
        // width.
        newWebView.setInitialScale(1);

        // Setting a plain WebViewClient keeps navigation inside the child WebView instead of
        // handing URLs to another app.
        newWebView.setWebViewClient(new WebViewClient());

        //  子widnowView控制
        newWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);

                //  子window必须在window被关闭的时候清除
                webView.removeView(newWebView);
            }
        });

        //  挂起父window上
        webView.addView(newWebView);

        //  handle transport object
        transport.setWebView(newWebView);
        // Must follow setWebView: sending the message delivers the child to WebView, which then
        // loads the popup's content into it.
        resultMsg.sendToTarget();

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (null != delegate) {
            delegate.handleFileChooser(filePathCallback, fileChooserParams);
        }
        // Returning true tells WebView the chooser is handled, so the callback is expected to be
        // answered later by the delegate.
        return true;
    }
}
