/*
 * Wraps one private SharedPreferences file, named after the package, in a single process-wide
 * instance. init builds that instance from a Context, and getInstance returns whatever init last
 * built, so every caller shares one preferences object. getInstance returns null until init has
 * run.
 */
package app.prefs.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file named after the package. init() is called once
 * by the application before any screen reads it.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceStore(context);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but the new value is in memory at once, so the
        // next getBoolean already sees it.
        preferences.edit().putBoolean(key, value).apply();
    }
}
