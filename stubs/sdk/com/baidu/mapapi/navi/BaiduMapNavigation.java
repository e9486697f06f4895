/*
 * Stand-in for the Baidu map SDK (its map app is a host program, not served): hands the route to
 * the map app by its navigation intent, and throws when no app takes it.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    /**
     * Ignored: with no map app this stub always throws, where Baidu's SDK could fall back to web
     * navigation.
     */
    public static void setSupportWebNavi(boolean support) {
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
                .appendQueryParameter("origin", point(option.startName, option.startPoint))
                .appendQueryParameter("destination", point(option.endName, option.endPoint))
                .appendQueryParameter("mode", "driving").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new BaiduMapAppNotSupportNaviException();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String point(String name, LatLng latLng) {
        return "name:" + name + "|latlng:" + latLng.latitude + "," + latLng.longitude;
    }
}
