/*
 * Base activity that registers itself with the application's activity list when the application is
 * a ZxrApp, reports resume and pause to Umeng analytics, and marks the app as in the foreground on
 * every resume. onDestroy unregisters through the same app reference that onCreate stored.
 */
package com.branedor.zxrlibrary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.branedor.zxrlibrary.sharedprefrences.AppSharedPreferences;
import com.branedor.zxrlibrary.utils.AbViewUtil;

public class BaseLibActivity extends FragmentActivity {

    ZxrApp app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is guarded, so under any other Application type app stays null and both
        // registration and removal are skipped.
        if (getApplication() instanceof ZxrApp) {
            app = (ZxrApp) getApplication();
            app.addActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSharedPreferences.getInstance().setAppOn(true);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public View setScaleContentView(int layoutResID) {
        // Inflated with no parent, so the root's layout_ attributes are not applied; the whole
        // tree, or the single view, is scaled before it becomes the content view.
        View contentView = getLayoutInflater().inflate(layoutResID, null, false);
        if (contentView instanceof ViewGroup) {
            AbViewUtil.scaleContentView((ViewGroup) contentView);
        } else {
            AbViewUtil.scaleView(contentView);
        }
        setContentView(contentView);
        return contentView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app != null) {
            app.removeActivity(this);
        }
    }

}
