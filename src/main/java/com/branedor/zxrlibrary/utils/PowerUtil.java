/*
 * Briefly wakes the screen by acquiring a dim screen wake lock, running the optional callback
 * while the lock is held, then releasing it.
 */
package com.branedor.zxrlibrary.utils;

import android.content.Context;
import android.os.PowerManager;

import com.branedor.zxrlibrary.ZxrApp;

public class PowerUtil {
    public static void wakeUpScreen(OnPowerAcquireListener acquireListener) {
        PowerManager pm = (PowerManager) ZxrApp.getInstance().getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
        wakeLock.acquire();
        if (acquireListener != null) {
            acquireListener.onAcquire();
        }
        // Released as soon as the callback returns, so the wake lasts only for the synchronous
        // work in onAcquire.
        wakeLock.release();
    }

    public interface OnPowerAcquireListener {
        void onAcquire();
    }
}
