/*
 * PreferenceStore is initialised first, so the store exists before AppOpenManager or any screen is
 * created.
 */
package com.norvonix.colordetector.vs;

import android.app.Application;

import app.prefs.storage.util.PreferenceStore;

public class FireBaseInitializeApp extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(this);
        appOpenManager = new AppOpenManager(this);
    }
}
