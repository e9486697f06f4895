/*
 * Process-wide settings store built on Tray preferences under module name TAG, version 1, in
 * device storage. It holds a foreground flag, the login info kept as a fastjson string, and the
 * last user name. getInstance creates the single instance lazily from ZxrApp.getInstance(), so the
 * application must already exist.
 */
package com.branedor.zxrlibrary.sharedprefrences;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.branedor.zxrlibrary.LoginInfo;
import com.branedor.zxrlibrary.ZxrApp;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

/**
 * app配置
 */
public class AppSharedPreferences extends TrayPreferences {
    private static final String TAG = "AppSharedPreferences";
    private static final String IS_APP_ON = "isAppOn";
    private static final String LOGIN_INFO = "loginInfo";
    private static final String LAST_USER = "lastUser";
    private static AppSharedPreferences instance;

    private AppSharedPreferences(@NonNull Context context) {
        super(context, TAG, 1, TrayStorage.Type.DEVICE);
    }

    public static AppSharedPreferences getInstance() {
        if (instance == null) {
            instance = new AppSharedPreferences(ZxrApp.getInstance());
        }
        return instance;
    }

    /**
     * APP  是否在前台
     */
    public void setAppOn(boolean isAppOn) {
        put(IS_APP_ON, isAppOn);
    }

    public boolean isAppOn() {
        // Defaults to true when the flag has never been written.
        return getBoolean(IS_APP_ON, true);
    }


    public void setLoginInfo(LoginInfo loginInfo) {
        if (loginInfo == null) {
            // Storing null under the key makes getLoginInfo return null on the next read.
            put(LOGIN_INFO, null);
        } else {
            put(LOGIN_INFO, JSON.toJSONString(loginInfo));
        }
    }

    /**
     * 登录信息
     */
    public LoginInfo getLoginInfo() {
        String loginInfoJson = getString(LOGIN_INFO, null);
        LoginInfo loginInfo = null;
        if (loginInfoJson != null) {
            // fastjson turns the stored string back into LoginInfo; a string that cannot be parsed
            // makes fastjson throw instead of returning null.
            loginInfo = JSON.parseObject(loginInfoJson, LoginInfo.class);
        }
        return loginInfo;
    }

    public void setLastUser(String lastUser) {
        put(LAST_USER, lastUser);
    }

    public String getLastUser() {
        return getString(LAST_USER, null);
    }


}
