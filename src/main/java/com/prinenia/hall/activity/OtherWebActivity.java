/*
 * The same page screen as CommonWebActivity, reusing its start and showPage but without the close
 * dialog; file-chooser results are passed on in the same way.
 */
package com.prinenia.hall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.web.FileChooser;

/** A page of its own, opened from the hall's bridge. */
public class OtherWebActivity extends Activity {
    private FileChooser fileChooser;

    public static void launch(Activity activity, String title, String viewTag, String url) {
        // Passing this class as the target makes the intent open OtherWebActivity, carrying
        // CommonWebActivity's extra keys.
        CommonWebActivity.start(activity, OtherWebActivity.class, title, viewTag, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileChooser = CommonWebActivity.showPage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }
}
