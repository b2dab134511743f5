/*
 * Shows the stored color items in a list, opens a dialog for a tapped item, and places a banner ad
 * when stored preferences and consent allow it. In onCreate the view model's LiveData feeds
 * ColorListObserver, which pushes each new list into ColorAdapter; a tap opens ColorDialog, whose
 * callback hands the item to the view model. Each onResume copies the ad settings from
 * PreferenceStore into AdSettings and then runs loadAds. loadAds either requests consent, adds a
 * banner, or hides the ad area. Banner views are created at most once per activity and destroyed
 * in onDestroy.
 */
package com.norvonix.colordetector.vs.activities

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.norvonix.colordetector.vs.ActivityHelper
import com.norvonix.colordetector.vs.AdSettings
import com.norvonix.colordetector.vs.ConsentHelper
import com.norvonix.colordetector.vs.R
import com.norvonix.colordetector.vs.database.ColorViewModel
import com.norvonix.colordetector.vs.k.ColorAdapter
import com.norvonix.colordetector.vs.m.ColorDialog
import com.norvonix.colordetector.vs.sqlite.ColorItem
import app.prefs.storage.util.PreferenceStore

class ColorActivity : AppCompatActivity() {

    /**
     * Banner used when adType is "1". It stays null until setUpAdViews creates it, and that null
     * check keeps a second banner from being added on a later resume.
     */
    private var adView: AdView? = null
    /**
     * Banner used when adType is "2", with the same create-once rule as adView.
     */
    private var adManagerView: AdManagerAdView? = null
    /**
     * Rebuilt on every resume in setUpAdViews, but it is only used the first time the banner
     * loads.
     */
    private var adRequest: AdRequest? = null
    private var adManagerRequest: AdManagerAdRequest? = null
    private var adLayout: RelativeLayout? = null
    /**
     * Press animation for buttons. It is null until onCreate loads it, and only the activity can
     * set it.
     */
    var buttonAnimation: Animation? = null
        private set

    /**
     * Created on first access, which is the observe call in onCreate; the factory receives the
     * application.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ColorViewModel.Factory(application)).get(ColorViewModel::class.java)
    }
    /**
     * Passed to each ColorDialog as its callback, so the item chosen there reaches
     * viewModel.handleColor.
     */
    private val colorClickListener = { color: ColorItem ->
        viewModel.handleColor(color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.onActivityOpen(this)
        setContentView(R.layout.activity_colors)
        AdSettings.appActive = true

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push)

        // Item taps open a dialog for that item instead of acting directly.
        val adapter = ColorAdapter(this) { color ->
            ColorDialog(this, color, colorClickListener).show()
        }

        // Tied to the activity lifecycle, so updates arrive only while the activity is started,
        // and each one replaces the adapter's data.
        viewModel.colors.observe(this, ColorListObserver(adapter))

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_colors).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_colors).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_colors).adapter = adapter

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            it.startAnimation(buttonAnimation)
            // The on-screen back arrow takes the same path as the system back, so closeScreen also
            // runs for it.
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // All seven values are re-read on every resume and default to an empty string. They must
        // be set before loadAds, because setUpAdViews reads adType and bannerAdUnitId.
        AdSettings.bannerAdUnitId = PreferenceStore.getInstance().getString(AdSettings.bannerAdUnitKey, "")
        AdSettings.interstitialAdUnitId = PreferenceStore.getInstance().getString(AdSettings.interstitialAdUnitKey, "")
        AdSettings.rewardedAdUnitId = PreferenceStore.getInstance().getString(AdSettings.rewardedAdUnitKey, "")
        AdSettings.nativeAdUnitId = PreferenceStore.getInstance().getString(AdSettings.nativeAdUnitKey, "")
        AdSettings.appOpenAdUnitId = PreferenceStore.getInstance().getString(AdSettings.appOpenAdUnitKey, "")
        AdSettings.adType = PreferenceStore.getInstance().getString(AdSettings.adTypeKey, "")
        AdSettings.analyticsId = PreferenceStore.getInstance().getString(AdSettings.analyticsIdKey, "")
        loadAds()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        closeScreen()
    }

    private fun loadAds() {
        // Ads are hidden if REMOVE_ADS is true or consent is not required. Otherwise an EEA user
        // with ADS_CONSENT_SET false is asked for consent, and anyone else goes on to
        // loadStoreAds.
        if (!PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false) && ConsentHelper.isConsentRequired(this)) {
            if (PreferenceStore.getInstance().getBoolean("EEA_USER", false) && !PreferenceStore.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                ConsentHelper.requestConsent(this, this)
            } else {
                loadStoreAds()
            }
        } else {
            hideAdLayout()
        }
    }

    private fun loadStoreAds() {
        // The banner is built only when this flag is true. Its false default hides the ad area.
        if (PreferenceStore.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            setUpAdViews()
        }
        else {
            hideAdLayout()
        }
    }

    private fun setUpAdViews(){
        val extras = Bundle()
        // These extras are attached to the request only when SHOW_NON_PERSONALIZE_ADS is true;
        // otherwise a plain request is built.
        extras.putString("npa","1")
        if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            when {
                AdSettings.adType == "1" -> adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
                AdSettings.adType == "2" -> adManagerRequest = AdManagerAdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
                else -> {}
            }
        } else {
            when {
                AdSettings.adType == "1" -> adRequest = AdRequest.Builder().build()
                AdSettings.adType == "2" -> adManagerRequest = AdManagerAdRequest.Builder()
                    .build()
                else -> {}
            }
        }
        val params =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Only adType "1" or "2" adds a banner, once; later resumes keep it. Any other value,
        // including the empty default, adds no view and leaves the layout visible.
        when {
            AdSettings.adType == "1" && adView == null -> {
                adView = AdView(this@ColorActivity)
                adView!!.adSize = adSize
                adView!!.adUnitId = AdSettings.bannerAdUnitId
                // The non-null assertion holds because the matching adType branch above has just
                // built adRequest.
                adView!!.loadAd(adRequest!!)
                adLayout = findViewById(R.id.ad_layout)
                adLayout!!.addView(adView, params)
            }
            AdSettings.adType == "2" && adManagerView == null -> {
                adManagerView = AdManagerAdView(this@ColorActivity)
                adManagerView!!.adSize = adSize
                adManagerView!!.adUnitId = AdSettings.bannerAdUnitId
                // adManagerRequest was built above under the same adType "2" check.
                adManagerView!!.loadAd(adManagerRequest!!)
                adLayout = findViewById(R.id.ad_layout)
                adLayout!!.addView(adManagerView, params)
            }
        }
    }

    override fun onDestroy() {
        // The banners are released before super.onDestroy. Either one may be null if it was never
        // created.
        adView?.destroy()
        adManagerView?.destroy()
        super.onDestroy()
    }

    private fun closeScreen() {
        // appActive is set to true here as well as in onCreate. ActivityHelper.onActivityClose
        // runs after finish is called.
        AdSettings.appActive = true
        finish()
        ActivityHelper.onActivityClose(this)
    }

    /**
     * Listens for refreshed list items and sets them to adapter
     */
    class ColorListObserver(private val adapter: ColorAdapter) : Observer<List<ColorItem>> {

        override fun onChanged(colors: List<ColorItem>) {
            updateColors(colors)
        }

        private fun updateColors(colors: List<ColorItem>) {
            // The adapter gets the distinct group keys in first-seen order plus the full list. For
            // example, items keyed A, B, A give the keys [A, B] along with all three items.
            adapter.setColors(colors.map { it.groupKey }.distinct(), colors)
        }

    }

    private fun hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout)
        // GONE also removes the layout's space. A banner added earlier stays inside the layout but
        // is no longer shown.
        adLayout!!.visibility = View.GONE
    }

    /**
     * The banner width is given in dp. On API 30 and above it comes from the configuration. Below
     * that it is the display's pixel width divided by its density and truncated, so 1080 px at
     * density 2.75 gives 392 dp.
     */
    private val adSize: AdSize
        get() {
            return if (Build.VERSION.SDK_INT >= 30) {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, resources.configuration.screenWidthDp)
            } else {
                val display = windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val widthPixels = outMetrics.widthPixels.toFloat()
                val density = outMetrics.density
                val adWidth = (widthPixels / density).toInt()
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
            }
        }

}
