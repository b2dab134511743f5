/* Stand-in for the Google Mobile Ads SDK, an ad service not served here (see README): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
