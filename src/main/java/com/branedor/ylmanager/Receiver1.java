/*
 * Broadcast receiver whose onReceive is empty, so any delivered broadcast causes no action.
 */
package com.branedor.ylmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
