/*
 * Robolectric tests of the launch path and of app-open ads across the process lifecycle. The
 * launcher test follows SplashActivity's intent into ColorActivity. The ad tests first store
 * settings, then start ProcessLifecycleOwner, then send the screen to the background and back.
 * They read FullScreenAdStandIn.lastShown to see what was shown, and AppTestCase resets the shared
 * state after each test.
 */
package com.norvonix.colordetector.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norvonix.colordetector.vs.activities.ColorActivity;
import com.norvonix.colordetector.vs.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppTestCase {

    /** The start: the launcher opens the colour list, and the application made its AppOpenManager. */
    @Test
    public void launcherOpensTheColourList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The application object exists before any activity, so its AppOpenManager is there even
        // though this test stores no ad settings.
        assertNotNull(app().appOpenManager);

        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class, next).setup().get();
        RecyclerView list = colors.findViewById(R.id.rv_colors);
        // Six palette colours plus three group headers give nine rows.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void appOpenAdLoadsOnStartShowsOnTheNextAndLoadsAgainAfterDismissal() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true)
                .putString(AdSettings.appOpenAdUnitKey, "app-open-unit").commit();
        ActivityController<ColorActivity> screen = foreground();
        // The first foreground only loads the ad, and nothing is shown until the app comes back
        // from the background.
        assertTrue(app().appOpenManager.isAdAvailable());
        assertNull(FullScreenAdStandIn.lastShown);

        backgroundAndForeground(screen);
        FullScreenAdStandIn first = FullScreenAdStandIn.lastShown;
        assertTrue(first instanceof AppOpenAd);

        backgroundAndForeground(screen);
        // A different object on the second return means the ad shown first was not shown again and
        // a new one took its place.
        assertNotSame(first, FullScreenAdStandIn.lastShown);
        close(screen);
    }

    @Test
    public void appOpenAdHeldBackWhileShowAppOpenAdIsFalse() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true)
                .putString(AdSettings.appOpenAdUnitKey, "app-open-unit").commit();
        ActivityController<ColorActivity> screen = foreground();
        // The flag is cleared only after the screen is up, and AppTestCase sets it back after the
        // test.
        AdSettings.showAppOpenAd = false;

        backgroundAndForeground(screen);
        assertNull(FullScreenAdStandIn.lastShown);
        close(screen);
    }

    /** Starts the process lifecycle as Android would, then the app's main screen. */
    private static ActivityController<ColorActivity> foreground() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return Robolectric.buildActivity(ColorActivity.class).setup();
    }

    private static void backgroundAndForeground(ActivityController<ColorActivity> screen) {
        screen.pause().stop();
        // ProcessLifecycleOwner posts its stop event with a delay. Idling for a second lets that
        // event arrive, so the app counts as backgrounded before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.restart().resume();
    }
}
