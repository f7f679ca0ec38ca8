/*
 * Shows one URL in a ZpWebView that fills the screen, titled from the launching intent. start
 * packs the title, view tag and URL into intent extras, and showPage reads the title and URL back.
 * showPage also wires a FileChooser as the view's file callback, and OtherWebActivity reuses it.
 * onActivityResult passes every result to that chooser, and showFloatDialog asks before finishing.
 */
package com.prinenia.hall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.prinenia.hall.R;
import com.prinenia.hall.web.ZpWebView;

import app.web.FileChooser;

/** A page of its own; when the page closes its window, a dialog offers to go back to the hall. */
public class CommonWebActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_VIEW_TAG = "viewTag";
    static final String EXTRA_URL = "url";

    /**
     * showPage creates it during onCreate, which runs before any activity result arrives, so
     * onActivityResult uses it without a null check.
     */
    private FileChooser fileChooser;

    public static void launch(Activity activity, String title, String viewTag, String url) {
        start(activity, CommonWebActivity.class, title, viewTag, url);
    }

    /**
     * Package-private so that OtherWebActivity can start itself with the same extras; target picks
     * the activity class to open.
     */
    static void start(Activity activity, Class<? extends Activity> target, String title, String viewTag, String url) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_VIEW_TAG, viewTag);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    /** Shows the page that the intent names, with its file chooser. */
    static FileChooser showPage(Activity activity) {
        // Built in code rather than from a layout; setContentView with a bare view makes it fill
        // the content area.
        ZpWebView webView = new ZpWebView(activity);
        activity.setContentView(webView);
        activity.setTitle(activity.getIntent().getStringExtra(EXTRA_TITLE));
        // The same instance is returned to the activity, so the results it receives reach the
        // chooser the view was given.
        FileChooser fileChooser = new FileChooser(activity);
        webView.setOpenFileChooserCallBack(fileChooser);
        // A missing extra gives a null title and URL.
        webView.loadUrl(activity.getIntent().getStringExtra(EXTRA_URL));
        return fileChooser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileChooser = showPage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The positive button finishes this activity; the negative button only dismisses the dialog.
     */
    public void showFloatDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.float_dialog_message)
                .setPositiveButton(R.string.float_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.float_dialog_cancel, null)
                .show();
    }
}
