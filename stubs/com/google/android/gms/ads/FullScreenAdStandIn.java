/* Stand-in for the Google Mobile Ads SDK, an ad service not served here (see README): only what the app calls. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's own base of its full-screen ads (interstitial, app open). A load with an empty
 * unit id fails; any other is delivered loaded. show() reports the ad shown and then, posted to
 * the main looper, dismissed: the stand-in's ad closes at once. A test may set showError: the next
 * show() then reports that error on the main looper instead.
 */
public abstract class FullScreenAdStandIn {
    /** The ad shown last, for tests. */
    public static FullScreenAdStandIn lastShown;
    /** Set by a test only: the error the next show() fails with. */
    public static AdError showError;
    private FullScreenContentCallback callback;

    protected static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> loadCallback) {
        // The callback runs at once, inside load, unlike the SDK, which reports the load later on
        // the main thread.
        if (adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError("No ad unit id"));
        } else {
            loadCallback.onAdLoaded(ad);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (showError != null) {
            AdError error = showError;
            showError = null;
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToShowFullScreenContent(error));
            return;
        }
        lastShown = this;
        // With no callback set this throws, whereas the SDK shows the ad without one.
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
