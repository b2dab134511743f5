/*
 * Loads and shows a single app-open ad when the app process comes to the foreground. The
 * constructor registers the instance for activity callbacks, which keep currentActivity pointing
 * at the latest started or resumed activity. It also registers it as a process lifecycle observer,
 * whose ON_START runs showAdIfAvailable. A loaded ad is held in appOpenAd with its load time and
 * counts as available for four hours. Showing depends on the REMOVE_ADS and
 * GOOGLE_PLAY_STORE_USER_ONLY preferences and on the shared AdSettings.showAppOpenAd flag, which
 * ListActivity clears while its interstitial is up; each dismissal or show failure drops the ad
 * and loads another.
 */
package com.norvonix.colordetector.vs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.prefs.storage.util.PreferenceStore;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every instance; it is set when an ad reaches the screen and
     * cleared on dismissal, which stops ON_START from showing a second ad over one already
     * showing.
     */
    private static boolean isShowingAd;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final FireBaseInitializeApp application;
    private Activity currentActivity;
    /**
     * Epoch milliseconds at which the current appOpenAd finished loading; it stays 0 until the
     * first load, and appOpenAd is still null then, so isAdAvailable stays false.
     */
    private long loadTime = 0;

    public AppOpenManager(FireBaseInitializeApp application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    /**
     * Starts an asynchronous load unless a fresh ad is already held. The ad arrives only in the
     * callback, so a call made before it returns still sees no ad and starts another load. The
     * unit id is reread from PreferenceStore on each call, with an empty string as the default.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                // Stamped when loading completes, so isLoadedWithin measures the age of the ad
                // rather than of the request.
                loadTime = (new Date()).getTime();
            }
        };
        AdSettings.appOpenAdUnitId = PreferenceStore.getInstance().getString(AdSettings.appOpenAdUnitKey, "");
        AdRequest request = buildAdRequest();
        AppOpenAd.load(application, AdSettings.appOpenAdUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithin(4L);
    }

    /**
     * Compares elapsed milliseconds against the limit computed in long arithmetic: for 4 hours the
     * limit is 4 * 3600 * 1000 = 14,400,000 ms, so an ad loaded 14,399,999 ms ago still counts and
     * one loaded exactly 14,400,000 ms ago does not.
     */
    private boolean isLoadedWithin(long timeFrameInHours) {
        return
                (new Date()).getTime() - this.loadTime < timeFrameInHours * 3600L * 1000L;
    }

    /**
     * Every path that does not hand the ad to show() falls through to loadAd, so each foreground
     * event leaves either a fresh ad in place or a load pending.
     */
    public void showAdIfAvailable() {
        if (PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)
                || !PreferenceStore.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // ads are removed or the user is not a Play Store user
        } else {
            if (!isShowingAd && isAdAvailable()) {
                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAd();
                        // Set back to true here so a later foreground event can show an app-open
                        // ad again.
                        AdSettings.showAppOpenAd = true;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
                // When showAppOpenAd has been cleared, the held ad is thrown away instead of
                // shown, and the loadAd call below replaces it.
                if (AdSettings.showAppOpenAd) {
                    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                    appOpenAd.show(currentActivity);
                    return;
                } else {
                    appOpenAd = null;
                    isShowingAd = false;
                }
            }
        }
        loadAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the reference so a destroyed activity is not kept for show().
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
