/*
 * Receives calls from page script through the single exec entry point and turns them into native
 * actions: dialling, SMS, map navigation, opening or closing web windows, statistics, toasts and
 * logout. Each call names an event, a callback id and Base64-encoded JSON parameters. Calls are
 * ignored unless the hosting SGBaseWebViewLibActivity currently has trustedPage set. Replies go
 * back through NativeCallBack keyed by the callback id. Some are sent at once (echoed parameters
 * or user info), others later by the activity when a scan or location fix completes. Window events
 * pair with the activity's request codes, so closing a child window can run a function in its
 * parent page.
 */
package com.branedor.sgdriver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.branedor.sgdriver.bean.SGUser;
import com.branedor.zxrlibrary.Base64;
import com.branedor.zxrlibrary.LoginInfo;
import com.branedor.zxrlibrary.MD5;
import com.branedor.zxrlibrary.UrlManager;
import com.branedor.zxrlibrary.ZxrApp;
import com.branedor.zxrlibrary.utils.StatisticsUtil;
import com.branedor.zxrlibrary.utils.uploadloc.SystemJumpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DaKaJSObj {
    private static final String TAG = "DaKaJSObj";
    /**
     * Must be an SGBaseWebViewLibActivity: exec casts it without a check, and the scan, location
     * and window events rely on that activity's methods.
     */
    private Activity context;

    private static final String EVENT_STATIS = "statis";
    private static final String EVENT_OPEN_WINDOW = "openWindow";
    private static final String EVENT_CLOSE_WINDOW = "closeWindow";
    private static final String EVENT_TEL = "tel";
    private static final String EVENT_SMS = "sms";
    private static final String EVENT_NAVIGATION = "navigation";
    private static final String EVENT_QR_CODE = "qrCode";
    private static final String EVENT_GET_CURRENT_POSITION = "getCurrentPosition";
    private static final String EVENT_GET_MOBILE_APP = "getMobileApp";
    private static final String EVENT_ALERT = "alert";
    private static final String EVENT_LOG_OUT = "logOut";
    private static final String EVENT_JUMP_TO = "jumpTo";

    private NativeCallBack nativeCallBack;

    /**
     * Implemented by the activity, which forwards each pair to zxrAppBridge.nativeCallback in the
     * page; the method argument carries the page's callback id.
     */
    interface NativeCallBack {
        void callback(String method, String jsonParam);
    }

    public DaKaJSObj(Activity context, NativeCallBack nativeCallBack) {
        this.context = context;
        this.nativeCallBack = nativeCallBack;

    }

    /**
     * Runs on the WebView's bridge thread, not the UI thread. Page script calls it as
     * daka.exec(event, callbackId, base64Json). An empty event, or a call while trustedPage is
     * false, returns with no reply.
     */
    @JavascriptInterface
    public void exec(String event, String callbackId, String jsonParam) {
        if (TextUtils.isEmpty(event) || !((SGBaseWebViewLibActivity) context).trustedPage) {
            return;
        }
        if (!TextUtils.isEmpty(jsonParam)) {
            // Parameters arrive Base64-encoded; the decoded text is the JSON that every handler
            // and the echo reply use from here on.
            jsonParam = new String(Base64.decode(jsonParam));
        }
        Log.d(TAG, "exec: event：" + event + ",CallbackId:" + callbackId + ",Params=" + jsonParam);
        // events that echo their decoded parameters back to the page once handled
        boolean isCallback = false;
        // Unlisted events do nothing and get no reply. statis, closeWindow and jumpTo never reply,
        // while getCurrentPosition, getMobileApp and qrCode reply with their own data instead of
        // the echo.
        switch (event) {
            case EVENT_STATIS:
                try {
                    JSONObject jo = new JSONObject(jsonParam);
                    String eventName = jo.optString("eventName", "");
                    StatisticsUtil.onEvent(eventName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EVENT_OPEN_WINDOW:
                openWindow(jsonParam);
                isCallback = true;
                break;
            case EVENT_CLOSE_WINDOW:
                closeWindow(jsonParam);
                break;
            case EVENT_TEL:
                tel(jsonParam);
                isCallback = true;
                break;
            case EVENT_SMS:
                sms(jsonParam);
                isCallback = true;
                break;
            case EVENT_NAVIGATION:
                navigation(jsonParam);
                isCallback = true;
                break;
            case EVENT_GET_CURRENT_POSITION:
                getCurrentPosition(callbackId);
                break;
            case EVENT_GET_MOBILE_APP:
                // Answered synchronously with the Base64 user payload, or with an empty string if
                // building it failed.
                nativeCallBack.callback(callbackId, getMobileApp());
                break;
            case EVENT_QR_CODE:
                qrCode(callbackId);
                break;
            case EVENT_LOG_OUT:
                logout();
                isCallback = true;
                break;
            case EVENT_ALERT:
                alert(jsonParam);
                isCallback = true;
                break;
            case EVENT_JUMP_TO:
                SystemJumpUtil.jumpTo(context,jsonParam);
                break;
        }
        // The echo is sent even when the handler hit bad JSON and did nothing, so a reply means
        // the event was dispatched, not that it succeeded.
        if (isCallback) {
            if (nativeCallBack != null) {
                nativeCallBack.callback(callbackId, jsonParam);
            }
        }
    }


    /**
     * 提示弹窗
     */
    private void alert(String params) {
        // Shows the decoded parameter text as it is; unlike the other events it is not parsed as
        // JSON.
        ZxrApp.showToast(params);
    }

    /**
     * 退出
     */
    private void logout() {
        ZxrApp.getInstance().logOut();
    }

    /**
     * 获取用户信息
     */
    private String getMobileApp() {

        // Returned unchanged, as an empty string, if any step below throws.
        String base64Str = "";
        try {
            LoginInfo loginInfo = ZxrApp.getInstance().getLoginInfo();

            SGUser user = new SGUser();
            if (loginInfo == null) {
                user.setTokenId(null);
                user.setUserId(null);
            } else {
                user.setTokenId(loginInfo.getToken());
                user.setUserId(loginInfo.getId());
            }


            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            user.setDeviceNumber(tm.getDeviceId());
            user.setBackUrl(UrlManager.getEnvironment().getYunliDomain());
            // The hash covers the serialisation taken before the sign is set. The second
            // serialisation adds the sign, and that JSON is Base64-encoded for the page.
            String userJson = JSON.toJSONString(user);
            String sign = MD5.generateMD5(userJson);
            user.setSign(sign);
            String json = JSON.toJSONString(user);
            base64Str = Base64.encode(json.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Str;

    }

    /**
     * With an empty argument the window just finishes and no result is set, so the parent's
     * REQCODE_COMMON branch does not run. Otherwise RESULT_OK carries the argument as a function
     * name for the parent page, e.g. closeCallBack leads to zxr_js["closeCallBack"]() there.
     */
    public void closeWindow(String jsonParam) {
        if (TextUtils.isEmpty(jsonParam)) {
            context.finish();
        } else {
            context.setResult(Activity.RESULT_OK, new Intent().putExtra(SGBaseWebViewLibActivity.EXTRA_CALLBACK_METHOD, jsonParam));
            context.finish();
        }
    }

    /**
     * Expects {"url":..., "title":...}. Missing keys become empty strings, and an empty url opens
     * a window that loads nothing.
     */
    private void openWindow(String params) {

        try {
            JSONObject jo = new JSONObject(params);
            String url = jo.optString("url");
            String title = jo.optString("title");

            startActivity(context, url, title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The scan result reaches the page later, from the activity's onActivityResult, under this
     * callback id.
     */
    private void qrCode(String callbackId) {
        if (context == null) {
            return;
        }
        if (context instanceof SGBaseWebViewLibActivity) {
            ((SGBaseWebViewLibActivity) context).scan(callbackId);
        }
    }

    /**
     * ACTION_DIAL only pre-fills the dialler and the user still places the call; a missing
     * mobileNumber yields a bare "tel:" URI.
     */
    private void tel(String params) {
        try {
            JSONObject jo = new JSONObject(params);
            String mobileNumber = jo.optString("mobileNumber");
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobileNumber);
            intent.setData(data);
            context.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens a message composer addressed to mobileNumber, with mobileContent pre-filled through
     * the sms_body extra; nothing is sent by this code.
     */
    private void sms(String params) {
        try {
            JSONObject jo = new JSONObject(params);
            String mobileNumber = jo.optString("mobileNumber");
            String mobileContent = jo.optString("mobileContent");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            Uri data = Uri.parse("smsto:" + mobileNumber);
            intent.setData(data);
            intent.putExtra("sms_body", mobileContent);
            context.startActivity(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Coordinates sit inside the person and other objects, but the address names are top-level
     * keys. For example, {"person":{"lat":"30.5","lon":"114.3"},"personAddress":"A",...} gives a
     * start point (30.5, 114.3) named A. A missing object or an unparsable coordinate is caught
     * below, and no navigation starts.
     */
    private void navigation(String params) {
        try {
            Log.d(TAG, "navigation: " + params);
            JSONObject jo = new JSONObject(params);
            JSONObject jPerson = jo.optJSONObject("person");
            final String personAddress = jo.optString("personAddress", "");
            String personLat = jPerson.optString("lat", "");
            String personLon = jPerson.optString("lon", "");

            JSONObject jOther = jo.optJSONObject("other");
            final String otherAddress = jo.optString("otherAddress", "");
            String otherLat = jOther.optString("lat", "");
            String otherLon = jOther.optString("lon", "");

            final LatLng person = new LatLng(Double.parseDouble(personLat), Double.parseDouble(personLon));
            final LatLng other = new LatLng(Double.parseDouble(otherLat), Double.parseDouble(otherLon));
            // The navigation call is moved from the bridge thread onto the UI thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NaviParaOption para = new NaviParaOption().startPoint(person).endPoint(other).startName(personAddress).endName(otherAddress);
                    try {
                        // With web navigation turned off, a device without the map app raises the
                        // exception below, and the user sees a toast instead.
                        BaiduMapNavigation.setSupportWebNavi(false);
                        BaiduMapNavigation.openBaiduMapNavi(para, context);

                    } catch (BaiduMapAppNotSupportNaviException e) {
                        ZxrApp.showToast("请下载百度地图后再试");
                        e.printStackTrace();
                    }
                }
            });


        } catch (JSONException | NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fix arrives asynchronously through the activity, which replies under this callback id.
     */
    private void getCurrentPosition(String callbackId) {
        if (context == null) {
            return;
        }
        if (context instanceof SGBaseWebViewLibActivity) {
            ((SGBaseWebViewLibActivity) context).getCurrentPosition(callbackId);
        }
    }

    /**
     * Opens another instance of the web activity for a result, so the child's closeWindow result
     * returns here under REQCODE_COMMON.
     */
    private static void startActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, SGBaseWebViewLibActivity.class);
        intent.putExtra(SGBaseWebViewLibActivity.EXTRA_TITLE, title);
        intent.putExtra(SGBaseWebViewLibActivity.EXTRA_URL, url);
        activity.startActivityForResult(intent, SGBaseWebViewLibActivity.REQCODE_COMMON);
    }

}
