/*
 * Reads and writes typed values in the private SharedPreferences file named settings. The
 * singleton holds no state, so every call looks the file up again through the given context.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings and the best score: highscore, volume (0 to 100), soundeffects and music.
 */
public class PrefsStore {
    private static final String NAME = "settings";
    private static PrefsStore instance;

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    /**
     * Opens the store early, so that the first read does not wait for the file.
     */
    public void init(Context context) {
        preferences(context);
    }

    /**
     * The default comes back whenever the key was never stored.
     */
    public int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after it already sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
