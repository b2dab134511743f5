/*
 * Process-wide mutable state for ads. Each *Key constant is a preference key, and each plain field
 * holds the value read under that key; all are empty strings until a screen loads them. The
 * boolean flags are written by screens and read by AppOpenManager when it is about to show, so a
 * flag that is cleared and never set back keeps app-open ads from showing for the rest of the
 * process.
 */
package com.norvonix.colordetector.vs;

/**
 * The ad settings the screens read from the preferences on resume, and the keys they are stored
 * under.
 */
public class AdSettings {
    public static final String bannerAdUnitKey = "BANNER_AD_UNIT_ID";
    public static final String interstitialAdUnitKey = "INTERSTITIAL_AD_UNIT_ID";
    public static final String rewardedAdUnitKey = "REWARDED_AD_UNIT_ID";
    public static final String nativeAdUnitKey = "NATIVE_AD_UNIT_ID";
    public static final String appOpenAdUnitKey = "APP_OPEN_AD_UNIT_ID";
    public static final String adTypeKey = "AD_TYPE";
    public static final String analyticsIdKey = "ANALYTICS_ID";

    public static String bannerAdUnitId = "";
    public static String interstitialAdUnitId = "";
    public static String rewardedAdUnitId = "";
    public static String nativeAdUnitId = "";
    public static String appOpenAdUnitId = "";
    /** "1" for AdMob classes, "2" for AdManager classes, anything else for no ads. */
    public static String adType = "";
    public static String analyticsId = "";

    /** Cleared while another full-screen ad is up, so AppOpenManager does not show over it. */
    public static boolean showAppOpenAd = true;
    public static boolean showInterstitialOnBack = true;
    public static boolean appActive;
}
