package com.prinenia.hall;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

public class HallApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }
}
