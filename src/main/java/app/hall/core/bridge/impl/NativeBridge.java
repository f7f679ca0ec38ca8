/*
 * Lets web page messages open web content. A message either embeds a new BridgeWebView at a scaled
 * position over the main activity or launches one of two separate web activities. Each inline open
 * replaces the shared webView and activityResultRouter fields; the lifecycle and result forwarding
 * methods act on those fields, so they only reach the most recent inline view. viewCache holds one
 * inline view per tag, and an older view with the same tag goes back to WebViewPool. Long presses
 * on images offer to save the picture to the gallery, and long presses on links, phone numbers or
 * e-mail addresses copy them to the clipboard.
 */
package app.hall.core.bridge.impl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prinenia.hall.activity.CommonWebActivity;
import com.prinenia.hall.activity.JavascriptInterface;
import com.prinenia.hall.activity.MainActivity;
import com.prinenia.hall.activity.OtherWebActivity;

import app.hall.core.HallSecureStrings;
import app.hall.core.bridge.BaseWebBridge;
import app.popup.ImeFixer;
import app.popup.KeyboardListener;
import app.hall.core.pool.WebViewPool;
import app.web.BridgeWebView;
import app.web.FileChooser;
import app.web.PageChromeClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives parsed bridge payloads through handleBridgeMessage and owns the state of the inline
 * view it last created.
 */
public class NativeBridge extends BaseWebBridge {
    private MainActivity activity;
    /**
     * Reassigned by every createWebView call, so earlier inline views stay only in viewCache and
     * the pool.
     */
    private BridgeWebView webView;
    /**
     * Created together with each new webView; it gets activity results first and is the chrome
     * client's delegate.
     */
    private FileChooser activityResultRouter;

    /**
     * Screen size in pixels, read once in the constructor and not refreshed later; screenWidth is
     * used to derive the right margin of inline views.
     */
    private int screenWidth;
    private int screenHeight;
    // Scale relative to a 640-pixel reference height
    private final double density;

    /**
     * Route types compared with the payload's route field; any value that matches neither of the
     * first two goes to OtherWebActivity.
     */
    public static final String TYPE_INLINE = HallSecureStrings.decryptString("");
    public static final String TYPE_COMMON = HallSecureStrings.decryptString("");
    public static final String TYPE_OTHER = HallSecureStrings.decryptString("");

    /**
     * Maps a view tag to the inline view last opened under it, so reopening a tag recycles the old
     * view instead of leaving it behind.
     */
    public final Map<String, Object> viewCache = new HashMap<>();

    public NativeBridge(MainActivity mainActivity) {
        this.activity = mainActivity;

        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // For example, a 1280-pixel-high screen gives 1280 / 640.0 = 2.0, so every payload
        // coordinate is doubled.
        density = screenHeight / 640.0;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private BridgeWebView createWebView(Context context) {
        webView = new BridgeWebView(context);
        // Binds a JavascriptInterface for the activity so scripts in the page can call native
        // code.
        webView.addJavascriptInterface(new JavascriptInterface(activity), HallSecureStrings.decryptString(""));
        activityResultRouter = new FileChooser(activity);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // The hit test can be null, and then the press is left to default handling.
                if (result == null) {
                    return false;
                }
                int type = result.getType();
                String extra = result.getExtra();
                // For image hits, extra holds the image URL, which is passed to the save dialog.
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    showSaveImageDialog(extra);
                } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.PHONE_TYPE
                        || type == WebView.HitTestResult.EMAIL_TYPE) {
                    // For link, phone and e-mail hits, extra is copied as plain text and a short
                    // toast confirms it.
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(HallSecureStrings.decryptString(""));

                    ClipData clip = ClipData.newPlainText(HallSecureStrings.decryptString(""), extra);
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(activity, HallSecureStrings.decryptString(""), Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the long press unconsumed in every branch, so the view's
                // default handling still runs.
                return false;
            }
        });

        // Downloads are not handled in the view; the URL goes to an external activity through an
        // intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Intent intent = new Intent(HallSecureStrings.decryptString(""));
                    intent.addCategory(HallSecureStrings.decryptString(""));
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return webView;
    }

    /**
     * Forwards the result to the file router and then to the view; both are skipped while no
     * inline view has been created yet.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultRouter != null) {
            activityResultRouter.onActivityResult(requestCode, resultCode, data);
        }
        if (webView != null) {
            webView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Like pauseWebView and releaseWebView, this affects only the latest inline view, not older
     * ones still in viewCache.
     */
    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.release();
        }
    }

    @Override
    public void handleBridgeMessage(JSONObject payload) {
        try {
            String viewTag = payload.getString(HallSecureStrings.decryptString(""));
            String routeType = payload.getString(HallSecureStrings.decryptString(""));
            String url = payload.getString(HallSecureStrings.decryptString(""));
            String title = payload.getString(HallSecureStrings.decryptString(""));
            // Only the inline route uses the payload's position keys; the activity routes get just
            // title, tag and URL.
            if (routeType.equals(TYPE_INLINE)) {
                openInlineWeb(payload, viewTag, url);
            } else if (routeType.equals(TYPE_COMMON)) {
                CommonWebActivity.launch(activity, title, viewTag, url);
            } else {
                OtherWebActivity.launch(activity, title, viewTag, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openInlineWeb(JSONObject payload, String viewTag, String url) throws JSONException {
        webView = createWebView(activity);
        // Only a view with the same tag is recycled; views under other tags stay in place.
        Object existing = viewCache.get(viewTag);
        if (existing != null) {
            WebViewPool.getInstance().recycle((View) existing);
        }
        viewCache.put(viewTag, webView);
        // Must run before getKeyboardHelper is used below, which registers the resize listener.
        activity.initKeyboardHelper();
        // Payload values are in 640-high design units and casts truncate: with density 2.0, a left
        // of 10 becomes 20 pixels and a width of 300 becomes 600.
        int leftX = (int) (payload.getInt(HallSecureStrings.decryptString("")) * density);
        int topY = (int) (payload.getInt(HallSecureStrings.decryptString("")) * density);
        int webWidth = (int) (payload.getInt(HallSecureStrings.decryptString("")) * density);
        int webHeight = (int) (payload.getInt(HallSecureStrings.decryptString("")) * density);
        // With screenWidth 720, leftX 20 and webWidth 600, the right margin is 720 - 20 - 600 =
        // 100.
        int rightMargin = screenWidth - leftX - webWidth;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(webWidth, webHeight);
        layoutParams.leftMargin = leftX;
        layoutParams.topMargin = topY;
        layoutParams.rightMargin = rightMargin;
        layoutParams.height = webHeight;
        layoutParams.width = webWidth;
        webView.setLayoutParams(layoutParams);
        // The chrome client gets the page URL and the shared FileChooser for the page's requests.
        PageChromeClient webChromeClient = new PageChromeClient(activity);
        webChromeClient.setPageUrl(url);
        webChromeClient.setDelegate(activityResultRouter);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
        // Tags the view with this class's name so it can be told apart from other pooled views.
        webView.setTag(NativeBridge.class.getName());
        WebViewPool.getInstance().register(webView);
        // On keyboard changes, the view's height becomes the original scaled height minus the
        // keyboard height. For example, 800 - 300 gives 500. The callback reads the webView field
        // when it fires, so it resizes whichever inline view is current.
        activity.getKeyboardHelper().setKeyboardListener(new KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
                Log.d(ImeFixer.TAG, HallSecureStrings.decryptString("") + keyboardHeight);
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = webHeight - (keyboardHeight);
                webView.setLayoutParams(layoutParams);
                webView.requestLayout();
            }
        });
    }

    private void showSaveImageDialog(final String url) {
        // Only non-empty URLs with the required prefix get the dialog; others are ignored
        // silently.
        if (TextUtils.isEmpty(url) || !url.startsWith(HallSecureStrings.decryptString(""))) {
            return;
        }

        new AlertDialog.Builder(activity).setMessage(HallSecureStrings.decryptString(""))
                .setPositiveButton(HallSecureStrings.decryptString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Android forbids network access on the main thread, so the download runs
                        // on a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                InputStream inputStream = null;
                                OutputStream outputStream = null;
                                try {
                                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                                    // The connection attempt gives up after 5000 ms and falls into
                                    // the catch block with a failure toast.
                                    httpURLConnection.setConnectTimeout(5000);
                                    httpURLConnection.setRequestMethod(HallSecureStrings.decryptString(""));
                                    // Any status other than 200 returns with no toast.
                                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                        inputStream = httpURLConnection.getInputStream();
                                    } else {
                                        return;
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    // The decoder returns null for data that is not an image, and
                                    // then the save is dropped silently.
                                    if (bitmap == null) {
                                        return;
                                    }
                                    // On Android Q and later, the image is written through a new
                                    // MediaStore entry. Older versions write a timestamp-named
                                    // file in app storage, copy it into the media store and send a
                                    // broadcast with its file URI.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        ContentValues values = new ContentValues();
                                        values.put(HallSecureStrings.decryptString(""),
                                                System.currentTimeMillis() + HallSecureStrings.decryptString(""));
                                        values.put(HallSecureStrings.decryptString(""),
                                                HallSecureStrings.decryptString(""));
                                        ContentResolver resolver = activity.getContentResolver();
                                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        outputStream = resolver.openOutputStream(uri);
                                        // The quality value is ignored for lossless PNG.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        values.clear();
                                        resolver.update(uri, values, null, null);
                                    } else {
                                        String pathName = activity.getFilesDir() + File.separator
                                                        + System.currentTimeMillis();
                                        outputStream = new FileOutputStream(new File(pathName));
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        outputStream.flush();
                                        MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                                pathName, new File(pathName).getName(), null);
                                        activity.sendBroadcast(new Intent(HallSecureStrings.decryptString(""),
                                                Uri.fromFile(new File(pathName))));
                                    }
                                    // Toasts need the UI thread, so success is posted back to it.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, HallSecureStrings.decryptString(""),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception e) {
                                    // isDestroyed exists only from API 17, and a destroyed
                                    // activity gets no toast; the error is still printed.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, HallSecureStrings.decryptString(""),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    e.printStackTrace();
                                } finally {
                                    // Streams are closed whichever way the try block ends,
                                    // including the early returns.
                                    try {
                                        if (inputStream != null)
                                            inputStream.close();
                                        if (outputStream != null)
                                            outputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                }).setNeutralButton(HallSecureStrings.decryptString(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
