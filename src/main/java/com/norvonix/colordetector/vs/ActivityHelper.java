/*
 * Static helpers that activities call for their theme, their fade transitions and the move to
 * ColorActivity. openNextScreen only starts the next screen, so the caller decides whether to
 * finish itself.
 */
package com.norvonix.colordetector.vs;

import android.app.Activity;
import android.content.Intent;

import com.norvonix.colordetector.vs.activities.ColorActivity;

public class ActivityHelper {

    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static void onActivityOpen(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * This is the same fade pair as on open, so entering and leaving a screen look alike.
     */
    public static void onActivityClose(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openNextScreen(Activity activity) {
        activity.startActivity(new Intent(activity, ColorActivity.class));
    }
}
