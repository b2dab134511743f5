/*
 * Robolectric tests of ConsentActivity: its deactivate button, the consent form for EEA_USER, the
 * banner built from stored settings, and the ad layout when offline. Each test commits preferences
 * through settings() before building the activity, because the screen reads them when it starts.
 * The form's answer and the deactivate result are read back through PreferenceStore.
 */
package com.norvonix.colordetector.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.norvonix.colordetector.vs.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.prefs.storage.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest extends AppTestCase {

    @Test
    public void deactivateClearsTheAdFlagsAndRestartsAtTheSplashInANewTask() {
        // All three flags start true, so reading each one below with a default of true passes only
        // if the button wrote false.
        settings().putBoolean("REMOVE_ADS", true).putBoolean("SHOW_NON_PERSONALIZE_ADS", true)
                .putBoolean("ADS_CONSENT_SET", true).commit();
        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class).setup().get();

        screen.findViewById(R.id.btn_deactivate).performClick();
        for (String flag : new String[]{"REMOVE_ADS", "SHOW_NON_PERSONALIZE_ADS", "ADS_CONSENT_SET"}) {
            assertFalse(flag, PreferenceStore.getInstance().getBoolean(flag, true));
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask ignores any other flags on the intent, and both bits must be set so the restart
        // begins a fresh task.
        assertEquals(newClearedTask, next.getFlags() & newClearedTask);
    }

    @Test
    public void eeaUserWithoutConsentGetsTheFormAndItsAnswerIsStored() {
        settings().putBoolean("EEA_USER", true).putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true)
                .putString(AdSettings.adTypeKey, "1").commit();
        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        // The form is already open after setup, and no banner is expected while it waits for an
        // answer.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_view_container)).getChildCount());

        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks as messages on the main looper. The listener, and the
        // preferences it writes, therefore run only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceStore.getInstance().getBoolean("ADS_CONSENT_SET", false));
        // The negative button is the non-personalised choice, so this flag is stored true.
        assertTrue(PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    @Test
    public void bannerFromTheStoredSettings() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).putString(AdSettings.adTypeKey, "1")
                .putString(AdSettings.bannerAdUnitKey, "banner-unit").commit();
        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class).setup().get();

        AdView banner = (AdView) ((ViewGroup) screen.findViewById(R.id.ad_view_container)).getChildAt(0);
        assertEquals("banner-unit", banner.getAdUnitId());
        // With SHOW_NON_PERSONALIZE_ADS unset, the request carries no AdMobAdapter extras and so
        // no non-personalised flag.
        assertNull(banner.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void adsHiddenOffline() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).putString(AdSettings.adTypeKey, "1").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network isConsentRequired returns false, and the screen is expected to
        // hide the whole ad layout.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ConsentActivity screen = Robolectric.buildActivity(ConsentActivity.class).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.ad_layout).getVisibility());
    }
}
