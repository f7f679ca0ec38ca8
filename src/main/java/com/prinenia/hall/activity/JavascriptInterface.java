/*
 * Keeps the activity it was made with in a final field and adds no methods of its own.
 */
package com.prinenia.hall.activity;

import android.app.Activity;

/** The object every hall web view exposes to its page, bound to the activity that shows it. */
public class JavascriptInterface {
    private final Activity activity;

    public JavascriptInterface(Activity activity) {
        this.activity = activity;
    }
}
