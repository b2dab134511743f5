/*
 * Two static steps around ad consent: a check for a connected network, and a two-button dialog
 * whose answer is written through PreferenceStore. One listener serves both buttons and tells them
 * apart by its which argument. After storing the answer, the listener recreates the activity, so
 * both preferences must already hold the answer when the new instance reads them.
 */
package com.norvonix.colordetector.vs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.prefs.storage.util.PreferenceStore;

public class ConsentHelper {

    /**
     * The gate before any ad request: ads and the consent form need a connected network.
     */
    public static boolean isConsentRequired(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, and the method returns false instead of throwing.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks for personalised or non-personalised ads. The answer is stored with ADS_CONSENT_SET,
     * and the activity is recreated so that it loads its ads with it.
     */
    public static void requestConsent(Context context, final Activity activity) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceStore.getInstance().putBoolean("ADS_CONSENT_SET", true);
                // Non-personalised is true only for the negative button, and the positive button
                // stores false. Both keys are written before recreate, and apply() makes them
                // readable in memory at once.
                PreferenceStore.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS",
                        which == DialogInterface.BUTTON_NEGATIVE);
                activity.recreate();
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.consent_personalized, answer)
                .setNegativeButton(R.string.consent_non_personalized, answer)
                .setCancelable(false)
                .show();
    }
}
