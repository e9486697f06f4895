/*
 * Answers yes-or-no questions for the app: network connection, GPS state, phone number format and
 * whether a backend Response succeeded.
 */
package com.branedor.zxrlibrary.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branedor.zxrlibrary.Response;
import com.branedor.zxrlibrary.ZxrApp;

import java.util.regex.Pattern;

public class CheckUtil {
    /**
     * Response.status of a successful call.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNetworkConnected() {
        // Relies on ZxrApp having been created; with no active network the info is null and the
        // answer false.
        ConnectivityManager cm = (ConnectivityManager) ZxrApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GPS 是否打开
     */
    public static boolean locUsable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on still gives false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 11 位手机号码
     */
    public static boolean isPhoneNumber(String phone) {
        // A 1, a digit from 3 to 9, then nine digits: 13800000001 passes, 12800000001 fails on its
        // second digit, and null or any length but 11 fails.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isResultSuccess(Response response) {
        return response != null && response.getStatus() == STATUS_SUCCESS;
    }
}
