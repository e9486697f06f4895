/*
 * Tests PushReceiver through the push SDK's pass-through broadcast carrying a JSON payload. A
 * Normal message posts a notification whose tap opens HomeActivity, and a Logout message clears
 * the login and opens LaunchActivity; both do nothing while no user is kept. isNotificationEnabled
 * is checked against the app-ops setting for posting notifications.
 */
package com.branedor.ylmanager.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.branedor.ylmanager.AppTestBase;
import com.branedor.ylmanager.ui.HomeActivity;
import com.branedor.ylmanager.ui.login.LaunchActivity;
import com.branedor.zxrlibrary.ZxrApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The push service's pass-through broadcast.
     */
    private void push(String payload) {
        // The payload travels as UTF-8 bytes beside an int action extra; idle is needed because
        // the broadcast is delivered only when the main looper runs.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.ylmanager").putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void normalPostsNotificationOpeningHome() {
        String normal = "{\"action\":\"Normal\",\"title\":\"新任务\",\"text\":\"请接单\"}";
        push(normal);
        // No user is kept yet, so the same payload posts nothing.
        assertEquals(0, shadowOf(notifications).size());

        keepUser("1001", "13800000001", "tok");
        push(normal);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新任务", shadowOf(n).getContentTitle().toString());
        assertEquals("请接单", shadowOf(n).getContentText().toString());
        // The pending intent may hold a stack of intents; the last one is the screen shown on top.
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }

    @Test
    public void logoutLogsOutOnlyAKeptUser() {
        push("{\"action\":\"Logout\"}");
        assertNull(shadowOf(app).getNextStartedActivity());

        keepUser("1001", "13800000001", "tok");
        push("{\"action\":\"Logout\"}");
        assertNull(ZxrApp.getInstance().getLoginInfo());
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationPermissionFollowsTheSystemSetting() throws Exception {
        assertTrue(PushReceiver.isNotificationEnabled(app));
        // OP_POST_NOTIFICATION is hidden from the public SDK, so it is read by reflection.
        int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(op, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PushReceiver.isNotificationEnabled(app));
    }
}
