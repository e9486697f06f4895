/*
 * Splash screen that starts the push service, shows the installed version name, and after a
 * three-second timer opens either the login screen or the home screen, depending on whether a
 * login record is held, then finishes itself.
 */
package com.branedor.ylmanager.ui.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.branedor.ylmanager.R;
import com.branedor.ylmanager.ui.HomeActivity;
import com.branedor.zxrlibrary.BaseLibActivity;
import com.branedor.zxrlibrary.ZxrApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页
 */

public class LaunchActivity extends BaseLibActivity {
    /**
     * Created by checkLoginState, which onCreate always calls, so onDestroy can cancel it without
     * a null check.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushManager.getInstance().initialize(this.getApplicationContext());
        setScaleContentView(R.layout.activity_launch);

        checkLoginState();

        TextView tv = (TextView) findViewById(R.id.tv);
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pi.versionName;
        tv.setText(versionName);
    }


    /**
     * 延时后根据登录状态跳转到登录页或主页
     */
    private void checkLoginState() {
        timer = new Timer();
        // The task runs on the timer's own thread after 3000 ms; cancelling the timer in onDestroy
        // stops the redirect if the screen is closed first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ZxrApp app = ZxrApp.getInstance();
                if (app.getLoginInfo() == null) {
                    startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                } else {
                    HomeActivity.start(LaunchActivity.this);
                }
                // Finishing removes the splash from the back stack, so Back from the login or home
                // screen does not return here.
                finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
