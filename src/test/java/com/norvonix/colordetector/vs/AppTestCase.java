package com.norvonix.colordetector.vs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenAdStandIn;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's settings for a test, and the process-wide state that outlives it: each test's
 * application adds its AppOpenManager to the one ProcessLifecycleOwner.
 */
public abstract class AppTestCase {

    protected static FireBaseInitializeApp app() {
        return (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
    }

    /** Writes the ad settings as the consent form and the store would. */
    protected static SharedPreferences.Editor settings() {
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit();
    }

    @After
    public void releaseProcessState() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app().appOpenManager);
        FullScreenAdStandIn.lastShown = null;
        AdSettings.showAppOpenAd = true;
    }
}
