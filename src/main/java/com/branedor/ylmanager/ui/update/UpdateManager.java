/*
 * Handles app updates. checkUpdate asks the version service for the newest release for this user's
 * channel and hands the parsed AppVersion to a listener. checkUpdateStatus compares that version
 * with the installed version code to choose no, optional or forced update. downloadApk fetches the
 * package into a download folder on external storage and starts the installer. Downloads go to a
 * temporary file that is renamed only after a full write, and installation goes ahead only when
 * the package name and signatures match the running app.
 */
package com.branedor.ylmanager.ui.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branedor.ylmanager.common.App;
import com.branedor.zxrlibrary.Param;
import com.branedor.zxrlibrary.UrlManager;
import com.branedor.zxrlibrary.ZHeader;
import com.branedor.zxrlibrary.ZxrApp;
import com.branedor.zxrlibrary.bean.AppVersion;
import com.branedor.zxrlibrary.utils.CheckUtil;
import com.branedor.zxrlibrary.utils.FileUtil;
import com.branedor.zxrlibrary.utils.VolleyUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 应用更新管理类
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * 不需更新
     */
    public static final int WONT_UPDATE = 0;
    /**
     * 可选更新
     */
    public static final int OPTION_UPDATE = 1;
    /**
     * 强制更新
     */
    public static final int FORCE_UPDATE = 2;

    /**
     * 根据获取的版本信息，判断更新状态
     */
    public static int checkUpdateStatus(AppVersion appVersion) {
        // Starting at WONT_UPDATE means a null appVersion returns 0.
        int updateStatus = WONT_UPDATE;
        if (appVersion != null) {
            // 当前应用版本号
            long localVersionCode = 0L;
            try {
                ZxrApp app = ZxrApp.getInstance();
                // If the app's own package lookup fails, the local code stays 0, which makes any
                // positive server version look newer.
                localVersionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Long lastVersionCode = appVersion.getVersionNo();
            // A missing server version is treated as 0, so it can never exceed the local code and
            // gives no update.
            if (lastVersionCode == null) {
                lastVersionCode = 0L;
            }
            // Example: installed 10, latest 12 and last forced 11 gives FORCE_UPDATE because 10 <=
            // 11; last forced 9 or null gives OPTION_UPDATE; latest 10 stays WONT_UPDATE.
            if (localVersionCode < lastVersionCode) {
                Long lastForceUpdateVersionCode = appVersion.getLastForceUpdateVersionCode();
                updateStatus = lastForceUpdateVersionCode != null &&
                        localVersionCode <= lastForceUpdateVersionCode ? FORCE_UPDATE : OPTION_UPDATE;
            }
        }
        return updateStatus;

    }

    /**
     * Relative to the external storage root; downloadApk builds the full folder path.
     */
    private static final String DOWNLOAD_PATH = FileUtil.HOME_PATH + "/download/";

    private static volatile UpdateManager sInst = null;

    /**
     * Double-checked locking on the volatile field creates at most one instance; the local copy
     * avoids a second volatile read on the fast path.
     */
    public static UpdateManager getInstance() {
        UpdateManager inst = sInst;
        if (inst == null) {
            synchronized (UpdateManager.class) {
                inst = sInst;
                if (inst == null) {

                    inst = new UpdateManager();
                    sInst = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Replaced on each downloadApk call; the download callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    ProgressDialog dialog;


    /**
     * 下载app安装包
     */
    public void downloadApk(final Activity activity, String apkUrl) {
        // A null or malformed URL returns quietly, with no dialog or message.
        if (apkUrl == null) {
            return;
        }

        URL url = null;
        try {
            url = new URL(apkUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }

        // The name is the last segment of the URL's file part; for example, a path ending
        // /files/driver.apk gives driver.apk.
        String apkName = new File(url.getFile()).getName();

        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setMax(100);
        dialog.setMessage("正在下载最新版");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        final File apkFile = new File(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH, apkName);
        final File downloadFile = new File(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH, apkName + "_temp");

        // A previously completed file with the same name is installed directly, without
        // downloading again.
        if (apkFile.exists()) {
            installApk(activity, apkFile);
        } else {

            File parentFile = downloadFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The whole package arrives as one byte array in memory, and writing it to disk is
            // moved to a new thread.
            InputStreamVolleyRequest request = new InputStreamVolleyRequest(apkUrl, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(final byte[] response) {
                    if (response != null) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    InputStream input = new ByteArrayInputStream(response);
                                    BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(
                                            downloadFile));
                                    byte[] data = new byte[8192];
                                    int count;
                                    try {
                                        while ((count = input.read(data)) != -1) {
                                            output.write(data, 0, count);
                                        }

                                        output.flush();
                                    } finally {
                                        output.close();
                                    }
                                    input.close();
                                    // 重命名
                                    downloadFile.renameTo(apkFile);

                                    dialog.dismiss();
                                    // 安装应用
                                    installApk(activity, apkFile);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // The partial temp file is deleted so the next attempt starts
                                    // clean.
                                    downloadFile.delete();
                                    dialog.dismiss();
                                    App.showToast(e.toString());
                                }
                            }
                        }).start();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    App.showToast(error.toString());
                }
            });

            // The dialog is not shown over a finishing activity, and it is not shown twice.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
            VolleyUtil.getInstance().getQueue().add(request);

        }
    }

    /**
     * 安装应用
     */
    private void installApk(Activity activity, File downloadFile) {
        // Only names ending in .apk are verified and launched, but any existing file finishes the
        // activity.
        if (downloadFile.exists()) {
            if (downloadFile.getName().endsWith(".apk")) {
                // A package that fails the name or signature check is deleted, so the next call
                // downloads it again, and the activity is closed.
                if (!isSignedAsThisApp(activity, downloadFile)) {
                    downloadFile.delete();
                    activity.finish();
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                try {
                    activity.startActivity(i);
                } catch (ActivityNotFoundException ex) {

                }
            }
            activity.finish();
        } else {
            App.showToast("找不到文件");
        }
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        // Returns false when the archive cannot be parsed, carries no signatures, or declares a
        // package name different from the running app's.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so both the
            // count and each certificate must match.
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 调用接口，检测是否有新版本
     */
    public static void checkUpdate(final Context context, final OnCheckUpdateListener listener) {
        // Requires a login: the user token goes in the header, and the id string becomes an
        // Integer argument, which is null when the string is empty.
        ZxrApp app = ZxrApp.getInstance();
        Param param = new Param();
        ZHeader header = new ZHeader();
        header.setUserToken(app.getLoginInfo().getToken());
        param.setHeader(header);
        param.setMethod("searchUserApkLastVersionWithChannelType");


        String userIdStr = app.getLoginInfo().getId();
        Integer userId = null;
        if(!TextUtils.isEmpty(userIdStr)) {
            userId = Integer.parseInt(userIdStr);
        }

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channelType = null;
        if (appInfo != null) {
            // The channel comes from the manifest meta-data key UMENG_CHANNEL; without application
            // info it stays null and is sent as null.
            channelType = appInfo.metaData.getString("UMENG_CHANNEL");
        }
        // Positional arguments for the remote method: user id, two fixed strings and the channel.
        Object[] myParams = {userId, "HylDriver", "Release", channelType};
        param.setMyParams(myParams);
        param.setService("com.branedor.xline.service.app.HylAppVersionService");
        param.setUuid(app.getUaaId());

        // Here the JSON is URL-encoded with Uri.encode before it is appended after ?param=.
        String url = UrlManager.getEnvironment().getYunliDomain() + "?param=" + Uri.encode(JSON.toJSONString(param));
        Log.d(TAG, "请求更新接口:" + UrlManager.getEnvironment().getYunliDomain());
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "更新接口返回:" + response);
                com.branedor.zxrlibrary.Response result = JSON.parseObject(response, com.branedor.zxrlibrary.Response.class);

                // A failed result logs the user out instead of notifying the listener, so
                // afterCheck runs only on success; network errors only show a toast.
                if (CheckUtil.isResultSuccess(result)) {  // 请求成功
                    // 1. 解析
                    AppVersion appVersion = JSON.parseObject(result.getBody(), AppVersion.class);
                    listener.afterCheck(appVersion);
                } else {
                    ZxrApp.getInstance().logOut();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.showToast(error.toString());
            }
        });


        VolleyUtil.getInstance().getQueue().add(request);
    }
}
