/*
 * On process start, initialises Hawk, then puts the application context into HallSdk's shared
 * objects under a key from HallSecureStrings.
 */
package com.prinenia.hall;

import android.app.Application;

import app.hall.core.HallSdk;
import app.hall.core.HallSecureStrings;

import com.orhanobut.hawk.Hawk;

public class HallApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so Hawk is ready before any activity
        // starts.
        Hawk.init(this).build();
        HallSdk.getSharedObjects().put(HallSecureStrings.decryptString(""), getApplicationContext());
    }
}
