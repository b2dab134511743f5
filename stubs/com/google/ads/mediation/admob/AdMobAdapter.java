/* Stand-in for the Google Mobile Ads SDK, an ad service not served here (see README): only what the app calls. */
package com.google.ads.mediation.admob;

/** Names the AdMob network when a request carries extras for it. */
public class AdMobAdapter {
}
