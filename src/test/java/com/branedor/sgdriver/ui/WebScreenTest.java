/*
 * Robolectric tests drive the web screen SGBaseWebViewLibActivity through its JavaScript bridge
 * daka, as a page would. They check what the screen starts, returns, shows or loads back into its
 * WebView. open builds the screen with url and title extras and fires onPageStarted. exec
 * Base64-encodes the JSON argument, calls the bridge with callback id cb1, drains the main looper
 * and returns the last URL loaded. Answered events are compared with callback(...); events
 * expected to do nothing are compared with the URL loaded before the call.
 */
package com.branedor.sgdriver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.branedor.sgdriver.R;
import com.branedor.sgdriver.bean.SGUser;
import com.branedor.sgdriver.ui.zxing.ZCaptureActivity;
import com.branedor.ylmanager.AppTestBase;
import com.branedor.ylmanager.ui.login.LaunchActivity;
import com.branedor.zxrlibrary.MD5;
import com.branedor.zxrlibrary.ZxrApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest extends AppTestBase {

    /**
     * The application under test, used for its package manager, system services and permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SGBaseWebViewLibActivity activity;
    private WebView webView;

    @Before
    public void open() {
        // Each test begins on the app's own page; bridgeServesOnlyTheAppsOwnPages reopens on
        // another host.
        open("http://h5-dev.example/task.html");
    }

    /**
     * Opens the screen on the URL and starts the page in the web view, as the device's WebView does.
     */
    private void open(String url) {
        // The url extra is the page to load and the title extra becomes the screen title, as
        // loadsPageShowsErrorAndReloads checks.
        Intent intent = new Intent(app, SGBaseWebViewLibActivity.class).putExtra("url", url).putExtra("title", "任务");
        activity = Robolectric.buildActivity(SGBaseWebViewLibActivity.class, intent).setup().get();
        // The screen's WebView, whose shadow records loaded URLs, reloads, the client and the
        // registered bridges.
        webView = (WebView) activity.findViewById(R.id.wv_main);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    /**
     * Calls the bridge as the page does, and answers what the screen loads back into the page.
     */
    private String exec(String event, String json) {
        DaKaJSObj daka = (DaKaJSObj) shadowOf(webView).getJavascriptInterface("daka");
        // A null argument reaches the bridge as null rather than as encoded empty text; NO_WRAP
        // keeps the Base64 on one line.
        daka.exec(event, "cb1", json == null ? null : Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Runs what the bridge posted to the main thread, so any answer has been loaded before the
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Equals the earlier URL when the event loaded nothing.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String callback(String json) {
        // JSONObject.quote adds quotes and escapes, so the JSON travels as one JavaScript string
        // literal; tel, openWindow and navigation are expected to answer with their own argument.
        return "javascript:zxrAppBridge.nativeCallback(" + JSONObject.quote("cb1") + "," + JSONObject.quote(json) + ")";
    }

    @Test
    public void loadsPageShowsErrorAndReloads() {
        assertEquals("http://h5-dev.example/task.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("任务", activity.getTitle().toString());
        View error = activity.findViewById(R.id.ll_error);
        assertEquals(View.GONE, error.getVisibility());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // WebResourceRequest is an interface, so a proxy stands in: getUrl gives the page URL and
        // every other call, isForMainFrame among them, answers true, which makes this a main-frame
        // error.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("http://h5-dev.example/task.html") : true);
        client.onReceivedError(webView, mainFrame, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // A main-frame load error shows the error layout; clicking it hides the layout again and
        // reloads exactly once.
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backEndsWithCloseCallbackThatTheOpenerCalls() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // Back press finishes the screen with a result naming closeCallBack as the function to
        // run.
        assertEquals("closeCallBack", result.getStringExtra(SGBaseWebViewLibActivity.EXTRA_CALLBACK_METHOD));

        // A second screen, built with no intent, stands in for the one that opened this page.
        SGBaseWebViewLibActivity opener = Robolectric.buildActivity(SGBaseWebViewLibActivity.class).setup().get();
        WebView openerView = (WebView) opener.findViewById(R.id.wv_main);
        // Handing it the result with REQCODE_COMMON and RESULT_OK makes it call the named function
        // through zxr_js in its own page.
        opener.onActivityResult(SGBaseWebViewLibActivity.REQCODE_COMMON, Activity.RESULT_OK, result);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:zxr_js[\"closeCallBack\"]()", shadowOf(openerView).getLastLoadedUrl());
    }

    @Test
    public void windowEvents() {
        String open = "{\"url\":\"http://h5-dev.example/child.html\",\"title\":\"子页\"}";
        assertEquals(callback(open), exec("openWindow", open));
        // openWindow starts a new screen for result, carrying the url and title from the argument.
        Intent child = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://h5-dev.example/child.html", child.getStringExtra("url"));
        assertEquals("子页", child.getStringExtra("title"));

        // closeWindow's argument is plain text, not JSON, and goes back to the opener as
        // pageCallBackMethod.
        exec("closeWindow", "refresh");
        assertTrue(activity.isFinishing());
        assertEquals("refresh", shadowOf(activity).getResultIntent().getStringExtra("pageCallBackMethod"));
        // The screen has finished, so a fresh one is opened for the case with no argument.
        open();
        exec("closeWindow", null);
        assertTrue(activity.isFinishing());
        // Without an argument the screen closes with no result intent at all.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void bridgeServesOnlyTheAppsOwnPages() {
        // On a host other than the app's own every event is ignored: no URL is loaded and no
        // screen starts.
        open("http://other.example/page.html");
        String before = shadowOf(webView).getLastLoadedUrl();
        assertEquals(before, exec("tel", "{\"mobileNumber\":\"13800000001\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void telSmsAndSettingsOpenTheirScreens() {
        String tel = "{\"mobileNumber\":\"13800000001\"}";
        assertEquals(callback(tel), exec("tel", tel));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer, leaving the call itself to the user.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        exec("sms", "{\"mobileNumber\":\"13800000001\",\"mobileContent\":\"到了\"}");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // SMS uses an smsto: URI and carries the text in sms_body.
        assertEquals("smsto:13800000001", sms.getDataString());
        assertEquals("到了", sms.getStringExtra("sms_body"));

        exec("jumpTo", "{\"page\":\"gps\"}");
        // jumpTo with page gps opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void navigationGoesToTheMapAppOrAsksForIt() {
        String route = "{\"person\":{\"lat\":\"39.9\",\"lon\":\"116.4\"},\"personAddress\":\"北京\","
                + "\"other\":{\"lat\":\"31.2\",\"lon\":\"121.5\"},\"otherAddress\":\"上海\"}";
        exec("navigation", route);
        // With no app handling the map scheme, the user gets a toast asking to install the map app
        // and try again.
        assertEquals("请下载百度地图后再试", ShadowToast.getTextOfLatestToast());

        ComponentName mapApp = new ComponentName("map.app", "map.app.Navi");
        // An activity filtering ACTION_VIEW, the DEFAULT category and the map scheme makes the
        // navigation intent resolvable.
        IntentFilter navi = new IntentFilter(Intent.ACTION_VIEW);
        navi.addCategory(Intent.CATEGORY_DEFAULT);
        navi.addDataScheme("baidumap");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapApp, navi);
        // Empty coordinates start nothing, even once a map app exists.
        exec("navigation", "{\"person\":{\"lat\":\"\",\"lon\":\"\"},\"personAddress\":\"北京\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(callback(route), exec("navigation", route));
        String started = shadowOf(activity).getNextStartedActivity().getDataString();
        // The started URI carries the person's address and coordinates, URL-encoded, as origin and
        // the other's as destination.
        assertTrue(started, started.contains("origin=name%3A%E5%8C%97%E4%BA%AC%7Clatlng%3A39.9%2C116.4"));
        assertTrue(started, started.contains("destination=name%3A%E4%B8%8A%E6%B5%B7%7Clatlng%3A31.2%2C121.5"));
    }

    @Test
    public void qrCodeOpensCaptureAndAnswersItsResult() {
        exec("qrCode", null);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // qrCode opens ZCaptureActivity for result; its content extra comes back as msg with
        // status "1", both as strings.
        assertEquals(ZCaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("content", "QR-42"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(callback("{\"msg\":\"QR-42\",\"status\":\"1\"}"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void positionAndUserAreAnswered() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // A simulated GPS fix yields the position answer: code "1" with lng and lat as strings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals(callback("{\"code\":\"1\",\"lng\":\"116.4\",\"lat\":\"39.9\"}"), exec("getCurrentPosition", null));

        keepUser("1001", "13800000001", "tok");
        // Granting phone-state permission and setting a device id let the user answer fill
        // deviceNumber.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        String loaded = exec("getMobileApp", null);
        // The answer URL ends with the quoted Base64 argument and a closing parenthesis; the text
        // after the first comma, minus that last character, is the literal, and wrapping it as a
        // JSON member lets JSONObject unquote it.
        String base64 = new JSONObject("{\"a\":" + loaded.substring(loaded.indexOf(',') + 1, loaded.length() - 1) + "}").getString("a");
        // The Base64 decodes to the UTF-8 JSON of an SGUser.
        SGUser user = JSON.parseObject(new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8), SGUser.class);
        assertEquals("tok", user.getTokenId());
        assertEquals("1001", user.getUserId());
        assertEquals("860000000000001", user.getDeviceNumber());
        assertEquals("http://api-dev.example/mtd.opx", user.getBackUrl());
        String sign = user.getSign();
        // The sign is checked by clearing it and hashing fastjson's JSON of the remaining fields.
        user.setSign(null);
        assertEquals(MD5.generateMD5(JSON.toJSONString(user)), sign);
    }

    @Test
    public void alertStatisLogOutAndEmptyEvent() {
        String before = shadowOf(webView).getLastLoadedUrl();
        // An empty event name loads nothing.
        assertEquals(before, exec("", "{}"));

        // alert takes plain text, not JSON, and shows it as a toast.
        exec("alert", "请注意");
        assertEquals("请注意", ShadowToast.getTextOfLatestToast());

        exec("statis", "{\"eventName\":\"task_open\"}");
        // statis logs the event name, first under StatisUtil and also under a second tag.
        assertEquals("task_open", ShadowLog.getLogsForTag("StatisUtil").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("task_open")));

        keepUser("1001", "13800000001", "tok");
        // logOut clears the stored user, finishes the screen and starts LaunchActivity from the
        // application rather than from the screen.
        exec("logOut", "{}");
        assertNull(ZxrApp.getInstance().getLoginInfo());
        assertTrue(activity.isFinishing());
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
