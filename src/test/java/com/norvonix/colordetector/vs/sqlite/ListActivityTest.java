/*
 * Robolectric tests of ListActivity: the flat colour list, where back leads, the interstitial
 * shown on back, and banners by setting. The interstitial tests load an ad with
 * ProcessLifecycleOwner started, press back, then idle the main looper so the ad's dismissal or
 * show failure reaches the screen. assertWentOn checks the three results that either path must
 * produce.
 */
package com.norvonix.colordetector.vs.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norvonix.colordetector.vs.AdSettings;
import com.norvonix.colordetector.vs.AppTestCase;
import com.norvonix.colordetector.vs.R;
import com.norvonix.colordetector.vs.activities.ColorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest extends AppTestCase {

    @Test
    public void showsEveryStoredColour() {
        ListActivity screen = Robolectric.buildActivity(ListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rv_colors);

        // There are six rows, one per palette colour, with no headers.
        assertEquals(6, list.getChildCount());
        View last = list.getChildAt(5);
        // The last row is the last palette entry inserted, because rows come back in id order.
        assertEquals("Navy", ((TextView) last.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("#000080", ((TextView) last.findViewById(R.id.tv_hex)).getText().toString());
    }

    /** With no ad type the back image goes straight on. */
    @Test
    public void backGoesOnToTheColourList() {
        ListActivity screen = Robolectric.buildActivity(ListActivity.class).setup().get();
        screen.findViewById(R.id.img_back).performClick();

        assertTrue(screen.isFinishing());
        assertOpened(ColorActivity.class, screen);
    }

    @Test
    public void interstitialShownOnBackAndItsDismissalGoesOn() {
        ActivityController<ListActivity> controller = screenWithAnInterstitial();
        ListActivity screen = controller.get();

        screen.onBackPressed();
        assertTrue(FullScreenAdStandIn.lastShown instanceof InterstitialAd);
        // When the screen shows the ad it clears the flag and waits, neither finishing nor moving
        // on while the ad is up.
        assertFalse(AdSettings.showAppOpenAd);
        assertFalse(screen.isFinishing());

        // Idling runs the ad's queued callback, which is where the screen finishes and opens
        // ColorActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertWentOn(screen);
        close(controller);
    }

    /** A failed show goes on as a dismissal would, and lets app-open ads show again. */
    @Test
    public void backGoesOnWhenTheInterstitialFailsToShow() {
        ActivityController<ListActivity> controller = screenWithAnInterstitial();
        ListActivity screen = controller.get();

        // The error is set before the back press, so the show reports it instead of showing
        // anything.
        FullScreenAdStandIn.showError = new AdError("The ad is not ready.");
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertWentOn(screen);
        close(controller);
    }

    @Test
    public void oneBannerOverResumesAndNoAdLayoutOnceAdsAreRemoved() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).putString(AdSettings.adTypeKey, "1")
                .putString(AdSettings.bannerAdUnitKey, "banner-unit").commit();
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        // After one pause and resume there must still be exactly one banner, with the stored unit
        // id.
        ViewGroup adLayout = controller.pause().resume().get().findViewById(R.id.ad_layout);
        assertEquals(1, adLayout.getChildCount());
        assertEquals("banner-unit", ((AdView) adLayout.getChildAt(0)).getAdUnitId());

        // REMOVE_ADS is stored on top of the settings above, and a fresh screen hides the ad
        // layout even though a banner unit is set.
        settings().putBoolean("REMOVE_ADS", true).commit();
        adLayout = Robolectric.buildActivity(ListActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, adLayout.getVisibility());
    }

    /** A ListActivity in the foreground, with an AdMob interstitial loaded. */
    private static ActivityController<ListActivity> screenWithAnInterstitial() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).putString(AdSettings.adTypeKey, "1")
                .putString(AdSettings.interstitialAdUnitKey, "interstitial-unit").commit();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return Robolectric.buildActivity(ListActivity.class).setup();
    }

    /** The screen finished, let app-open ads show again and opened the colour list. */
    private static void assertWentOn(ListActivity screen) {
        assertTrue(screen.isFinishing());
        assertTrue(AdSettings.showAppOpenAd);
        assertOpened(ColorActivity.class, screen);
    }

    private static void assertOpened(Class<?> next, ListActivity screen) {
        // getNextStartedActivity takes the oldest started intent not yet read and removes it from
        // the queue, so each call checks the next start.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
    }
}
