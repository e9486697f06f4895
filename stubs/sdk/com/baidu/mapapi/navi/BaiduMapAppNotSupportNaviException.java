/* Stand-in for the Baidu map SDK (its map app is a host program, not served): no map app to navigate. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
}
