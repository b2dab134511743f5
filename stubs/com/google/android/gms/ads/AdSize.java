/* Stand-in for the Google Mobile Ads SDK, an ad service not served here (see README): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner of the given width in dp; the stand-in gives every banner the standard 50 dp height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context goes unused here, whereas the SDK derives the banner height from the screen.
        return new AdSize(width, 50);
    }
}
