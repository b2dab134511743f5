/*
 * Base class for the Robolectric tests. app() reaches the running FireBaseInitializeApp.
 * settings() edits the preferences file that PreferenceStore opens. close() and the @After step
 * undo what a test leaves in process-wide objects.
 */
package com.norvonix.colordetector.vs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenAdStandIn;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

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
        // The name and mode match PreferenceStore's, and the platform returns one cached
        // SharedPreferences per name, so committed values are what the store reads.
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit();
    }

    /** ProcessLifecycleOwner outlives the test: leave it stopped. */
    protected static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void releaseProcessState() {
        // Without this, managers from earlier tests would still get lifecycle events in later
        // ones.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app().appOpenManager);
        FullScreenAdStandIn.lastShown = null;
        FullScreenAdStandIn.showError = null;
        // A test that leaves this flag false would otherwise keep app-open ads from showing in
        // every test after it.
        AdSettings.showAppOpenAd = true;
    }
}
