/*
 * Sends each named event to two analytics back ends, Umeng's MobclickAgent and StatisUtil, both
 * with the ZxrApp application context.
 */
package com.branedor.zxrlibrary.utils;

import com.sinoiov.cwza.core.utils.statistic.StatisUtil;
import com.umeng.analytics.MobclickAgent;
import com.branedor.zxrlibrary.ZxrApp;

/**
 * app 统计
 */
public class StatisticsUtil {
    public static void onEvent(String eventName) {
        MobclickAgent.onEvent(ZxrApp.getInstance(), eventName);
        StatisUtil.onEvent(ZxrApp.getInstance(), eventName);
    }
}
