/*
 * Calls DexInstaller.install with the base context during attachBaseContext, which runs before
 * onCreate, and then starts AppInitializer from onCreate.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Application;
import android.content.Context;

import unnamed.AppInitializer;
import unnamed.DexInstaller;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.with(this).start();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        DexInstaller.install(base);
    }

}
