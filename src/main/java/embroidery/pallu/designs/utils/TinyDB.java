/*
 * Keeps strings and ints in the private preferences file "TinyDB". Each put is written with apply,
 * which does not wait for the disk. getInt returns 0 for a key never stored, so counters start at
 * zero.
 */
package embroidery.pallu.designs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over the app's SharedPreferences.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
