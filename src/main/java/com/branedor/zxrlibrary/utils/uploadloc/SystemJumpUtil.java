/*
 * Reads the page name from JSON and starts the matching system settings screen from the given
 * activity.
 */
package com.branedor.zxrlibrary.utils.uploadloc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转系统设置: the page names one in {"page": ...}: "gps", "app" (this app's details), or any
 * other for the settings home.
 */
public class SystemJumpUtil {

    public static void jumpTo(Activity activity, String json) {
        // Stays empty when the JSON cannot be parsed, and optString also gives empty when page is
        // missing, so both cases open the settings home.
        String page = "";
        try {
            page = new JSONObject(json).optString("page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent;
        // Matching is exact and case-sensitive, so GPS in capitals falls through to the settings
        // home.
        if ("gps".equals(page)) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else if ("app".equals(page)) {
            // The package: URI points the details screen at this app's own package name.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        activity.startActivity(intent);
    }
}
