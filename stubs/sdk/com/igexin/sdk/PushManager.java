/*
 * Stand-in for the Getui push SDK (a push service, not served). It keeps a client id for this
 * device; messages reach PushReceiver as the service's pass-through broadcast.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only makes a random local id; unlike Getui's SDK, it registers with no push service.
     */
    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (!sp.contains("clientId")) {
            sp.edit().putString("clientId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /**
     * null until initialize has run.
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("clientId", null);
    }
}
