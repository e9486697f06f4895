/*
 * Stand-in for Tray preferences (a library not served): a module's values, kept in Android
 * SharedPreferences under the module's name. Storing null removes the value.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayStorage;

public class TrayPreferences {
    private final SharedPreferences preferences;

    /**
     * Version and type are ignored, unlike Tray, which keeps values in its content provider and
     * upgrades modules by version.
     */
    public TrayPreferences(Context context, String module, int version, TrayStorage.Type type) {
        preferences = context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
