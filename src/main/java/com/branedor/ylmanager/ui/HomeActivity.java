/*
 * Home screen: a web page activity whose title and URL come from the intent built by
 * getHomeIntent. On create it checks for an app update and starts the location service. The update
 * result picks an optional dialog, a forced dialog or nothing, and both dialogs end in update,
 * which downloads the APK from the version's URL.
 */
package com.branedor.ylmanager.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.branedor.sgdriver.ui.SGBaseWebViewLibActivity;
import com.branedor.ylmanager.Service1;
import com.branedor.ylmanager.ui.update.OnCheckUpdateListener;
import com.branedor.ylmanager.ui.update.UpdateManager;
import com.branedor.zxrlibrary.UrlManager;
import com.branedor.zxrlibrary.bean.AppVersion;

import java.lang.reflect.Field;

public class HomeActivity extends SGBaseWebViewLibActivity {


    private static final String TAG = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUpdate();
        //启动服务
        Intent intent = new Intent(this, Service1.class);
        // Starting a service that is already running does not recreate it, so repeated home
        // screens do not start a second location client.
        startService(intent);
    }



    private void checkUpdate() {
        UpdateManager.checkUpdate(this, new OnCheckUpdateListener() {

            @Override
            public void afterCheck(AppVersion appVersion) {
                // Any status other than optional or forced update means no dialog.
                int updateStatus = UpdateManager.checkUpdateStatus(appVersion);
                switch (updateStatus) {
                    case UpdateManager.OPTION_UPDATE:
                        //可选更新
                        showOptionUpdateDialog(appVersion);
                        break;
                    case UpdateManager.FORCE_UPDATE:
                        //强制更新
                        showForceUpdateDialog(appVersion);
                        break;
                    default:
                        //不用更新
                        break;
                }

            }

        });
    }


    /**
     * 强制更新对话框
     * @param appVersion
     */
    private void showForceUpdateDialog(final AppVersion appVersion){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("您的版本过低,必须更新最新的版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /**
                         * 版本太低,直接进行下载操作
                         */
                        enforceDialogOpen(dialog);
                        update(appVersion);
                    }
                });

        // Not cancelable, so back presses and outside taps leave it open; its single button starts
        // the download.
        builder.setCancelable(false);
        builder.show();
    }



    /**
     * 可以进行更新,可以选择放弃更新
     * @param appVersion
     */
    private void showOptionUpdateDialog(final AppVersion appVersion){

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("有新的版本，立即更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update(appVersion);
                    }
                }).setNegativeButton("取消", null);

        builder.setCancelable(false);
        builder.show();

    }

    private void enforceDialogOpen(DialogInterface dialog) {
        try {
            // Clears the private mShowing flag on Dialog, the superclass of AlertDialog. With the
            // flag false, the dismiss that follows a button click does nothing. If the field is
            // not found, the error is printed and the dialog closes as usual.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新操作
     * @param appVersion
     */
    private  void update(AppVersion appVersion) {

        // A missing version or an empty APK URL logs and stops, so no download starts.
        if (null == appVersion || TextUtils.isEmpty(appVersion.getApkUrl())) {
            Log.d(TAG, "HomeUpdate更新出现问题");
            return;
        }
        UpdateManager.getInstance().downloadApk(this, appVersion.getApkUrl());

    }
    public static void start(Context context) {
        context.startActivity(getHomeIntent(context));
    }

    /**
     * Also used by PushReceiver.note as the notification's target.
     */
    public static Intent getHomeIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_TITLE, "首页的Title");
        intent.putExtra(EXTRA_URL, UrlManager.getEnvironment().getH5Home());
        return intent;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
