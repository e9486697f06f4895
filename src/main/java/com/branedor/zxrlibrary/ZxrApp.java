/*
 * Serves as the process-wide application object. onCreate publishes the instance for static
 * access. Login state is read from and written to AppSharedPreferences on every call, not cached
 * here. Screens are registered in a list so logOut can finish them all before restarting at the
 * launch screen.
 */
package com.branedor.zxrlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.branedor.zxrlibrary.sharedprefrences.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the logged-in user, the open screens and the toast helper.
 */
public class ZxrApp extends Application {

    /**
     * Set only in onCreate, so getInstance and showToast see null until the application has been
     * created.
     */
    private static ZxrApp instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ZxrApp getInstance() {
        return instance;
    }

    public LoginInfo getLoginInfo() {
        return AppSharedPreferences.getInstance().getLoginInfo();
    }

    /**
     * Keeps the user; the phone is also remembered as the last user for the login screen.
     */
    public void setLoginInfo(LoginInfo loginInfo) {
        AppSharedPreferences sp = AppSharedPreferences.getInstance();
        sp.setLoginInfo(loginInfo);
        // When logging out with null the last user is left as it was, so the remembered phone
        // outlives the logout.
        if (loginInfo != null) {
            sp.setLastUser(loginInfo.getPhone());
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 退出登录: clears the user, closes every open screen and shows the launch screen.
     */
    public void logOut() {
        setLoginInfo(null);
        // Iterates a copy, so screens leaving the list while they finish cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // NEW_TASK is needed to start a screen from the application context, and CLEAR_TASK drops
        // whatever remained of the old task.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Safe from any thread: the toast is posted to the main thread.
     */
    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设备id
     */
    public String getUaaId() {
        // Read fresh from the system on each call; nothing is stored here.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
