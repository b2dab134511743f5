/*
 * A fullscreen screen whose one button clears the REMOVE_ADS, SHOW_NON_PERSONALIZE_ADS and
 * ADS_CONSENT_SET preferences and restarts the app at SplashActivity in a fresh task. On each
 * resume it copies the ad unit ids, ad type and analytics id from PreferenceStore into the static
 * AdSettings fields. It then uses loadAdsIfNeeded to decide whether to show an adaptive banner,
 * ask for consent, or hide the ad layout. The kind of banner follows AdSettings.adType: "1" builds
 * an AdView with an AdRequest, and "2" builds an AdManagerAdView with an AdManagerAdRequest.
 * Banner views are destroyed along with the activity.
 */
package com.norvonix.colordetector.vs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.norvonix.colordetector.vs.activities.SplashActivity;

import app.prefs.storage.util.PreferenceStore;

public class ConsentActivity extends Activity {
    Button deactivateButton;
    RelativeLayout adLayout;
    private FrameLayout adViewContainer;
    private AdView bannerAdView;
    private AdManagerAdView adManagerBannerView;
    AdRequest adRequest;
    AdManagerAdRequest adManagerRequest;

    /**
     * Ads load only when REMOVE_ADS is off, ConsentHelper reports that consent applies, and
     * GOOGLE_PLAY_STORE_USER_ONLY is set; an EEA_USER must also have ADS_CONSENT_SET. An EEA user
     * without it is sent to ConsentHelper.requestConsent and the layout is left as it is. For
     * example, a non-EEA user who needs consent but lacks the store flag skips loadAds and has the
     * layout hidden.
     */
    private void loadAdsIfNeeded() {
        if (PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)) {
            // if "REMOVE_ADS" is enabled
            hideAdLayout();
            return;
        } else {
            if (ConsentHelper.isConsentRequired(this)) {
                if (PreferenceStore.getInstance().getBoolean("EEA_USER", false)) {
                    if (PreferenceStore.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (PreferenceStore.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            loadAds();
                            return;
                        }
                    } else {
                        ConsentHelper.requestConsent(this, this);
                        return;
                    }
                } else {
                    if (PreferenceStore.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        loadAds();
                        return;
                    }
                }
            }
        }
        // Reached by every path that neither loaded ads nor requested consent, including the case
        // where consent is not required.
        hideAdLayout();
    }

    /**
     * Looks the layout up on each call, since onCreate does not set adLayout; setContentView must
     * already have run.
     */
    private void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the request for the current adType, adding the "npa" extra through AdMobAdapter only
     * when SHOW_NON_PERSONALIZE_ADS is set. It then puts a new banner view in the container and
     * loads it. An adType other than "1" or "2" builds no request and adds no view. Any exception
     * is printed and not rethrown.
     */
    private void loadAds() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                if (AdSettings.adType.equals("1")) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else {
                    if (AdSettings.adType.equals("2")) {
                        adManagerRequest = new AdManagerAdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }
                }
            } else {
                if (AdSettings.adType.equals("1")) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    if (AdSettings.adType.equals("2")) {
                        adManagerRequest = new AdManagerAdRequest.Builder().build();
                    }
                }
            }
            adViewContainer = findViewById(R.id.ad_view_container);
            if (AdSettings.adType.equals("1")) {
                bannerAdView = new AdView(this);
                bannerAdView.setAdUnitId(AdSettings.bannerAdUnitId);
                // Removes earlier banners from the container, because onResume reaches loadAds on
                // every resume and each call creates a new view.
                adViewContainer.removeAllViews();
                adViewContainer.addView(bannerAdView);
                // The size is taken from the display width in dp once the view is in the
                // container.
                AdSize adSize = getAdSize();
                bannerAdView.setAdSize(adSize);
                bannerAdView.loadAd(adRequest);
            } else {
                if (AdSettings.adType.equals("2")) {
                    adManagerBannerView = new AdManagerAdView(this);
                    adManagerBannerView.setAdUnitId(AdSettings.bannerAdUnitId);
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adManagerBannerView);
                    AdSize adSize = getAdSize();
                    adManagerBannerView.setAdSize(adSize);
                    adManagerBannerView.loadAd(adManagerRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the display width from pixels to density-independent pixels and asks for an
     * anchored adaptive banner of that width. A 1080-pixel-wide screen at density 2.625 gives 1080
     * / 2.625 = 411 dp, and the int cast drops any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_consent);
        adViewContainer = findViewById(R.id.ad_view_container);
        deactivateButton = findViewById(R.id.btn_deactivate);
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because ADS_CONSENT_SET is reset, an EEA user reaching loadAdsIfNeeded again is
                // sent back to the consent request.
                PreferenceStore.getInstance().putBoolean("REMOVE_ADS", false);
                PreferenceStore.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                PreferenceStore.getInstance().putBoolean("ADS_CONSENT_SET", false);
                Intent intent = new Intent(ConsentActivity.this, SplashActivity.class);
                // CLEAR_TASK together with NEW_TASK finishes the activities in the current task,
                // so SplashActivity starts a fresh back stack and this screen cannot be returned
                // to.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Either view can be null, since at most one kind is built and none is built when ads are
        // hidden.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adManagerBannerView != null) {
            adManagerBannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // AdSettings fields are static and shared with other screens, so each resume refreshes
            // them before loadAdsIfNeeded reads adType and bannerAdUnitId. A missing key yields an
            // empty string, which matches neither "1" nor "2".
            AdSettings.bannerAdUnitId = PreferenceStore.getInstance().getString(AdSettings.bannerAdUnitKey, "");
            AdSettings.interstitialAdUnitId = PreferenceStore.getInstance().getString(AdSettings.interstitialAdUnitKey, "");
            AdSettings.rewardedAdUnitId = PreferenceStore.getInstance().getString(AdSettings.rewardedAdUnitKey, "");
            AdSettings.nativeAdUnitId = PreferenceStore.getInstance().getString(AdSettings.nativeAdUnitKey, "");
            AdSettings.appOpenAdUnitId = PreferenceStore.getInstance().getString(AdSettings.appOpenAdUnitKey, "");
            AdSettings.adType = PreferenceStore.getInstance().getString(AdSettings.adTypeKey, "");
            AdSettings.analyticsId = PreferenceStore.getInstance().getString(AdSettings.analyticsIdKey, "");
            // onResume already runs on the main thread, so runOnUiThread runs loadAdsIfNeeded at
            // once rather than posting it for later.
            runOnUiThread(new Runnable () {
                @Override
                public void run() {
                    loadAdsIfNeeded();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }
}
