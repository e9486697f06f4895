/*
 * Handles push broadcasts and posts notifications. onReceive reads an action code from the extras;
 * for code 10001 it decodes the payload bytes as JSON into PushContent. It then either posts a
 * notification through note or logs the user out, each only when login info exists. note builds a
 * notification that opens the home page, and isNotificationEnabled asks AppOpsManager by
 * reflection whether notifications are allowed.
 */
package com.branedor.ylmanager.common.push;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.alibaba.fastjson.JSON;
import com.branedor.ylmanager.R;
import com.branedor.ylmanager.common.App;
import com.branedor.ylmanager.ui.HomeActivity;
import com.branedor.zxrlibrary.LoginInfo;
import com.branedor.zxrlibrary.ZxrApp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class PushReceiver extends BroadcastReceiver {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other action code, and a null payload, fall through with no effect.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if(payload!=null){
                    // Bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    PushContent pc = JSON.parseObject(data,PushContent.class);
                    PushContent.PushAction pushAction = pc.getAction();
                    // Actions other than Normal and Logout are ignored.
                    if(pushAction==PushContent.PushAction.Normal){//正常的发消息
                        LoginInfo loginInfo = ZxrApp.getInstance().getLoginInfo();
                        if(loginInfo!=null){
                            note(pc.getText(),pc.getTitle());
                        }
                    }else if(pushAction== PushContent.PushAction.Logout){//退出登录
                        LoginInfo loginInfo = ZxrApp.getInstance().getLoginInfo();
                        if(loginInfo!=null){
                            ZxrApp.getInstance().logOut();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出Notification通知
     */
    public static void note(String contentText, String contentTitle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setAutoCancel(true);
        Intent resultIntent = HomeActivity.getHomeIntent(App.getInstance());
        // Wraps the home intent in a task stack so that tapping the notification opens the home
        // page.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addNextIntent(resultIntent);
        Random r = new Random();
        // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // rewrite the intent held by an earlier notification.
        int reqCode = r.nextInt();
        PendingIntent pIntent = stackBuilder.getPendingIntent(reqCode, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);

        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // nextInt(Integer.MAX_VALUE) gives an ID from 0 to 2147483646, so each call normally posts
        // a new notification instead of replacing one. Two equal draws would replace the earlier
        // notification.
        manager.notify(new Random().nextInt(Integer.MAX_VALUE), builder.build());
    }
    /**
     * 获取是否已经拥有通知权限
     *
     * @return true: 已经拥有通知权限 false: 没有通知权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow(op, uid, package) is not in the public API, so it is looked up by
            // name with int, int, String parameters.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get is ignored and the op code is read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and reported as no permission.
        return false;
    }
}
