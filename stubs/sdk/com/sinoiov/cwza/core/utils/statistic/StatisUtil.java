/* Stand-in for the Sinoiov statistics SDK (an analytics service, not served): logs the event. */
package com.sinoiov.cwza.core.utils.statistic;

import android.content.Context;
import android.util.Log;

public class StatisUtil {

    public static void onEvent(Context context, String eventName) {
        Log.i("StatisUtil", eventName);
    }
}
