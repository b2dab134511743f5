/*
 * Robolectric tests of ColorActivity: the grouped list and deleting a colour through its dialog,
 * the back image, and which banner appears for the stored ad type. rows() reads the RecyclerView's
 * laid-out children, so only rows on screen count. That is why the first test asks for a taller
 * screen, so that all nine rows fit.
 */
package com.norvonix.colordetector.vs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.norvonix.colordetector.vs.AdSettings;
import com.norvonix.colordetector.vs.AppTestCase;
import com.norvonix.colordetector.vs.R;
import com.norvonix.colordetector.vs.sqlite.ColorDatabaseHelper;
import com.norvonix.colordetector.vs.sqlite.ColorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest extends AppTestCase {

    @Test
    @Config(qualifiers = "h800dp") // room for every row
    public void groupsThenDeletingAColourThroughItsDialog() {
        ColorActivity screen = Robolectric.buildActivity(ColorActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_colors);
        assertEquals(Arrays.asList("Reds", "Red", "Crimson", "Greens", "Green", "Olive", "Blues", "Blue", "Navy"),
                rows(list));

        // Child 2 is Crimson, the second colour under the Reds header, and tapping it opens
        // ColorDialog for that colour.
        list.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Crimson", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // Picking deletes the colour and reloads the list, so only Crimson goes and the Reds
        // header stays with Red under it.
        dialog.findViewById(R.id.btn_pick).performClick();

        assertEquals(Arrays.asList("Reds", "Red", "Greens", "Green", "Olive", "Blues", "Blue", "Navy"), rows(list));
        // A second helper on the same file checks that the row is gone from the table, not just
        // from the list.
        ColorDatabaseHelper database = new ColorDatabaseHelper(screen);
        database.openDatabase();
        for (ColorItem color : database.getAllColors()) {
            assertNotEquals("Crimson", color.name);
        }
        database.close();
    }

    @Test
    public void backImageClosesTheScreen() {
        ColorActivity screen = Robolectric.buildActivity(ColorActivity.class).setup().get();
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneAdManagerBannerWithNonPersonalisedAdsOverResumes() {
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).putBoolean("SHOW_NON_PERSONALIZE_ADS", true)
                .putString(AdSettings.adTypeKey, "2").putString(AdSettings.bannerAdUnitKey, "banner-unit").commit();
        // Pause then resume runs the resume path twice, and the single child below shows that no
        // second banner is added.
        ColorActivity screen = Robolectric.buildActivity(ColorActivity.class).setup().pause().resume().get();

        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
        AdManagerAdView banner = (AdManagerAdView) ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildAt(0);
        assertEquals("banner-unit", banner.getAdUnitId());
        // Ad type 2 gives an AdManagerAdView. With SHOW_NON_PERSONALIZE_ADS set, the request
        // carries npa as the string 1 in its AdMobAdapter extras.
        assertEquals("1", banner.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void noBannerForAnUnknownAdTypeAndNoAdLayoutForOthersThanStoreUsers() {
        // 3 is neither known ad type, so the layout stays visible but holds no banner.
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true).putString(AdSettings.adTypeKey, "3").commit();
        ViewGroup adLayout = Robolectric.buildActivity(ColorActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());

        // Unless GOOGLE_PLAY_STORE_USER_ONLY is true, the screen hides the ad layout whatever the
        // ad type.
        settings().putBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false).commit();
        adLayout = Robolectric.buildActivity(ColorActivity.class).setup().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, adLayout.getVisibility());
    }

    /** The group headers and colour names the list shows, in order. */
    private static List<String> rows(RecyclerView list) {
        // Idling first lets RecyclerView finish any posted layout, so the children match the
        // adapter's current rows.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are a bare TextView, while colour rows contain tv_name, so the view's
            // class tells the two apart.
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tv_name);
            rows.add(text.getText().toString());
        }
        return rows;
    }
}
