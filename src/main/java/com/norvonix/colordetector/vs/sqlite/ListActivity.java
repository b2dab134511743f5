/*
 * Shows the saved colors from ColorDatabaseHelper in a vertical RecyclerView, with ads around the
 * list. onCreate opens the database and binds the list. Each onResume refreshes the static
 * AdSettings fields from PreferenceStore and runs the REMOVE_ADS, consent, EEA_USER,
 * ADS_CONSENT_SET and GOOGLE_PLAY_STORE_USER_ONLY checks. Depending on them it either loads a
 * banner and preloads an interstitial of the kind chosen by AdSettings.adType, or hides the ad
 * layout. Leaving by the on-screen button or the back key may first show the preloaded
 * interstitial, clearing AdSettings.showAppOpenAd while it is up. Navigation continues in
 * exitToNext once the ad closes or fails to show.
 */
package com.norvonix.colordetector.vs.sqlite;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.norvonix.colordetector.vs.AdSettings;
import com.norvonix.colordetector.vs.ActivityHelper;
import com.norvonix.colordetector.vs.ConsentHelper;
import com.norvonix.colordetector.vs.R;

import app.prefs.storage.util.PreferenceStore;

import java.util.ArrayList;

public class ListActivity extends AppCompatActivity {

    Animation buttonAnimation;
    RecyclerView recyclerView;
    /**
     * A copy of the database rows, taken in setupColorList and handed to the adapter.
     */
    ArrayList<ColorItem> colors;
    ColorListAdapter colorAdapter;
    ColorDatabaseHelper colorDatabase;
    ImageView backButton;
    RelativeLayout adContainer;
    /**
     * Preloaded interstitials, one field per ad type; each is set by its load callback, set to
     * null on load failure, and set to null again once shown.
     */
    InterstitialAd interstitialAd;
    AdManagerInterstitialAd adManagerInterstitial;
    AdView bannerAdView;
    AdManagerAdView adManagerBannerView;
    /**
     * Interstitial and banner requests are kept in separate fields because both are built during
     * the same onResume.
     */
    AdRequest adRequest, bannerAdRequest;
    AdManagerAdRequest adManagerRequest, adManagerBannerRequest;

    /**
     * When consent applies, a non-EEA user, or an EEA user with ADS_CONSENT_SET, goes on to
     * loadAdsForStore. An EEA user without consent is sent to requestConsent and the layout is
     * left untouched. When consent is not required, the layout is hidden.
     */
    private void loadAdsForUser() {
        if (PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)) {
            // if "REMOVE_ADS" is enabled
            hideAdLayout();
            return;
        } else {
            if (ConsentHelper.isConsentRequired(this)) {
                if (PreferenceStore.getInstance().getBoolean("EEA_USER", false)) {
                    if (!PreferenceStore.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        ConsentHelper.requestConsent(this, this);
                        return;
                    }
                }
                loadAdsForStore();
            } else {
                hideAdLayout();
            }
        }
    }

    /**
     * Only users flagged GOOGLE_PLAY_STORE_USER_ONLY get ads. The banner loads first, then one
     * interstitial preload whose kind matches adType.
     */
    private void loadAdsForStore() {
        if (PreferenceStore.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            loadBannerAd();
            if (AdSettings.adType.equals("1")) {
                loadInterstitialAd();
            } else {
                if (AdSettings.adType.equals("2")) {
                    loadAdManagerInterstitial();
                }
            }
        } else {
            hideAdLayout();
        }
    }

    /**
     * Turns the app-open ad back on before leaving. finish() only schedules destruction, so
     * openNextScreen still runs with this activity as its context.
     */
    private void exitToNext() {
        AdSettings.showAppOpenAd = true;
        finish();
        ActivityHelper.openNextScreen(this);
    }

    /**
     * Attaches a callback that sends both dismissal and show failure to exitToNext, so navigation
     * waits until the ad is gone. The callers, showInterstitialThenExit and onBackPressed, check
     * first that the ad for the current adType is non-null.
     */
    private void showInterstitialAd() {
        if (AdSettings.adType.equals("1")) {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        exitToNext();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        exitToNext();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The reference is dropped once shown, so the same ad is never shown
                        // twice. A failed show goes on as a dismissal does.
                        interstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            interstitialAd.show(ListActivity.this);
        } else {
            if (AdSettings.adType.equals("2")) {
                if (adManagerInterstitial != null) {
                    adManagerInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.e("TAG", "The ad was dismissed.");
                            exitToNext();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e("TAG", "The ad failed to show.");
                            exitToNext();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adManagerInterstitial = null;
                            Log.e("TAG", "The ad was shown.");
                        }
                    });
                }
                adManagerInterstitial.show(ListActivity.this);
            }
        }
        // Cleared right after show(), so a process ON_START while the interstitial is up makes
        // AppOpenManager discard its ad rather than show it; exitToNext sets the flag back to
        // true.
        AdSettings.showAppOpenAd = false;
    }

    /**
     * Looks the layout up each time; loadBannerAd also uses adContainer as the banner's parent.
     */
    private void hideAdLayout() {
        adContainer = findViewById(R.id.ad_layout);
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Loads asynchronously, and adManagerInterstitial stays null until onAdLoaded runs. A back
     * press before then exits without an ad. A load started on a later resume replaces any earlier
     * unshown ad when it arrives. Exceptions are printed and not rethrown.
     */
    private void loadAdManagerInterstitial() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adManagerRequest = new AdManagerAdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adManagerRequest = new AdManagerAdRequest.Builder().build();
            }
            AdManagerInterstitialAd.load(this, AdSettings.interstitialAdUnitId, adManagerRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Left null so that onBackPressed skips the ad and goes straight to
                    // exitToNext.
                    adManagerInterstitial = null;
                }

                @Override
                public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                    adManagerInterstitial = interstitialAd;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the banner request for the current adType, adding the "npa" extra through
     * AdMobAdapter only when SHOW_NON_PERSONALIZE_ADS is set. The request is rebuilt on every
     * call, but a banner view is created only while its field is null.
     */
    private void loadBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            if (AdSettings.adType.equals("1")) {
                bannerAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                if (AdSettings.adType.equals("2")) {
                    adManagerBannerRequest = new AdManagerAdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }
            }
        } else {
            if (AdSettings.adType.equals("1")) {
                bannerAdRequest = new AdRequest.Builder().build();
            } else {
                if (AdSettings.adType.equals("2")) {
                    adManagerBannerRequest = new AdManagerAdRequest.Builder().build();
                }
            }
        }
        // Size and unit id are set before loadAd(). The banner is added once, at full width and
        // wrap-content height; later resumes keep it.
        if (AdSettings.adType.equals("1") && bannerAdView == null) {
            bannerAdView = new AdView(this);
            AdSize adSize = getAdSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdUnitId(AdSettings.bannerAdUnitId);
            bannerAdView.loadAd(bannerAdRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adContainer = findViewById(R.id.ad_layout);
            adContainer.addView(bannerAdView, adParams);
        } else {
            if (AdSettings.adType.equals("2") && adManagerBannerView == null) {
                adManagerBannerView = new AdManagerAdView(this);
                AdSize adSize = getAdSize();
                adManagerBannerView.setAdSize(adSize);
                adManagerBannerView.setAdUnitId(AdSettings.bannerAdUnitId);
                adManagerBannerView.loadAd(adManagerBannerRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adContainer = findViewById(R.id.ad_layout);
                adContainer.addView(adManagerBannerView, adParams);
            }
        }
    }

    /**
     * Preloads the adType "1" interstitial. The request carries the "npa" extra only when
     * SHOW_NON_PERSONALIZE_ADS is set, and interstitialAd is filled only by onAdLoaded. Exceptions
     * are printed and not rethrown.
     */
    private void loadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, AdSettings.interstitialAdUnitId,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only when it is loaded and the process lifecycle is at least STARTED.
     * If the ad is missing or the process is not in the foreground, it goes straight to
     * exitToNext.
     */
    private void showInterstitialThenExit() {
        if (AdSettings.adType.equals("1")) {
            // The process lifecycle reaches STARTED only while some activity of the app is
            // started, which keeps show() from running while the app is in the background.
            if (interstitialAd != null && ProcessLifecycleOwner.get().getLifecycle()
                    .getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showInterstitialAd();
                return;
            }
        } else {
            if (AdSettings.adType.equals("2")) {
                if (adManagerInterstitial != null && ProcessLifecycleOwner.get().getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    showInterstitialAd();
                    return;
                }
            } else {
                return;
            }
        }
        exitToNext();
    }

    /**
     * From API 30 the width comes straight from the configuration's screenWidthDp. Older versions
     * divide display pixels by density, so 720 px at density 2.0 gives 360 dp. Both results
     * request an anchored adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {
        int adWidth;
        if (Build.VERSION.SDK_INT >= 30) {
            adWidth = getResources().getConfiguration().screenWidthDp;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            adWidth = (int) (widthPixels / density);
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads every row into a new list once and hands the adapter both the application context and
     * this activity.
     */
    public void setupColorList() {
        colors = new ArrayList<>(colorDatabase.getAllColors());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        colorAdapter = new ColorListAdapter(getApplicationContext(), this, colors);
        recyclerView.setAdapter(colorAdapter);
    }

    /**
     * An interstitial is tried only when showInterstitialOnBack is set, REMOVE_ADS is off, consent
     * applies and the ad for the current adType is loaded. Every other case leaves at once through
     * exitToNext, which calls finish() in place of the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (AdSettings.showInterstitialOnBack) {
            if (PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)) {
                // if "REMOVE_ADS" is enabled
            } else {
                if (ConsentHelper.isConsentRequired(this)) {
                    if (AdSettings.adType.equals("1")) {
                        if (interstitialAd != null) {
                            showInterstitialThenExit();
                            return;
                        }
                    } else {
                        if (AdSettings.adType.equals("2")) {
                            if (adManagerInterstitial != null) {
                                showInterstitialThenExit();
                                return;
                            }
                        }
                    }
                }
            }
        }
        exitToNext();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.activity_list);
        // Set on entry, so an app-open ad may show while this screen is open until an interstitial
        // clears the flag.
        AdSettings.showAppOpenAd = true;
        colorDatabase = new ColorDatabaseHelper(this);
        // Opened before setupColorList reads rows, and closed in onDestroy.
        colorDatabase.openDatabase();
        recyclerView = findViewById(R.id.rv_colors);
        backButton = findViewById(R.id.img_back);
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                // Sends the on-screen back button through the same ad-then-exit path as the back
                // key.
                onBackPressed();
            }
        });
        setupColorList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed before loadAdsForUser, because the ad loaders read adType and the unit ids
        // from these static fields. Missing keys yield empty strings, which match neither ad type.
        AdSettings.bannerAdUnitId = PreferenceStore.getInstance().getString(AdSettings.bannerAdUnitKey, "");
        AdSettings.interstitialAdUnitId = PreferenceStore.getInstance().getString(AdSettings.interstitialAdUnitKey, "");
        AdSettings.rewardedAdUnitId = PreferenceStore.getInstance().getString(AdSettings.rewardedAdUnitKey, "");
        AdSettings.nativeAdUnitId = PreferenceStore.getInstance().getString(AdSettings.nativeAdUnitKey, "");
        AdSettings.appOpenAdUnitId = PreferenceStore.getInstance().getString(AdSettings.appOpenAdUnitKey, "");
        AdSettings.adType = PreferenceStore.getInstance().getString(AdSettings.adTypeKey, "");
        AdSettings.analyticsId = PreferenceStore.getInstance().getString(AdSettings.analyticsIdKey, "");
        loadAdsForUser();
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in onCreate and the banner added on resume.
        colorDatabase.close();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (adManagerBannerView != null) {
            adManagerBannerView.destroy();
        }
        super.onDestroy();
    }
}
