/*
 * Calls MultiDex.install when the application is created, after the base onCreate runs.
 */
package com.sysafen.viewer.screen;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
