/* Stand-in for the Google Mobile Ads SDK, an ad service not served here (see README): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: it keeps its size, unit id and the request it was loaded with, and shows nothing. */
public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest adRequest;

    public BaseAdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Only stores the request: unlike the SDK, nothing is fetched or drawn and no listener is
        // told.
        this.adRequest = adRequest;
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }

    /** The stand-in's own: the request of the last loadAd, for tests. */
    public AdRequest getLoadedRequest() {
        return adRequest;
    }
}
