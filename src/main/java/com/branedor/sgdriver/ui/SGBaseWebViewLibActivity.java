/*
 * Hosts a WebView page and exposes DaKaJSObj to its script as the object daka. Every navigation
 * start recomputes trustedPage by comparing the page's scheme and authority with the H5 home from
 * UrlManager. The bridge reads that flag from its own thread, hence volatile. Replies to the page
 * are posted to the UI thread and injected as zxrAppBridge.nativeCallback(id, json). Scans and
 * location fixes finish asynchronously here. Child windows opened under REQCODE_COMMON can run a
 * zxr_js function in this page when they close.
 */
package com.branedor.sgdriver.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.branedor.sgdriver.R;
import com.branedor.sgdriver.ui.zxing.ZCaptureActivity;
import com.branedor.zxrlibrary.BaseLibActivity;
import com.branedor.zxrlibrary.UrlManager;
import com.branedor.zxrlibrary.utils.CheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SGBaseWebViewLibActivity extends BaseLibActivity {

    private DaKaJSObj dakaJsObj;
    protected WebView webView = null;
    protected String url = "";
    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CALLBACK_METHOD = "pageCallBackMethod";
    public static final int REQCODE_COMMON = 10000;
    public static final int REQCODE_SCAN = 10001;


    /**
     * Callback id of the pending scan. A second scan started before the first returns overwrites
     * it, so only the latest id gets a reply.
     */
    String tempCallBackId;
    /**
     * Whether the page in the web view comes from the origin of the app's H5 home; only such a page
     * may use the bridge.
     */
    volatile boolean trustedPage;
    /**
     * May be called off the UI thread, e.g. from the bridge, so the script injection is posted to
     * the WebView's thread before loadUrl.
     */
    DaKaJSObj.NativeCallBack callback = new DaKaJSObj.NativeCallBack() {
        @Override
        public void callback(final String method, final String jsonParam) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // arguments are quoted as JS string literals so that their content cannot break out of the call
                    webView.loadUrl("javascript:zxrAppBridge.nativeCallback(" +
                            JSONObject.quote(method) + "," + JSONObject.quote(jsonParam) + ")");
                }
            });

        }
    };
    protected LinearLayout ll_error;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sg_basewebview);
        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // May be null or empty, in which case openBrowser loads nothing and the page stays blank.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);

        }

        initUI();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initUI() {
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error panel reloads only when a network is available; otherwise the
                // panel stays visible.
                if (CheckUtil.isNetworkConnected()) {
                    ll_error.setVisibility(View.GONE);
                    webView.reload();
                }
            }
        });
        webView = (WebView) findViewById(R.id.wv_main);
        WebSettings webSettings = webView.getSettings();
        // Appends a marker to the stock user agent, so served pages can tell requests come from
        // this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";android_zxr");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true); //support the zoom control
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed as each page starts loading. Only scheme and encoded authority (host,
                // port, user info) are compared, so any path on the home origin passes. The same
                // host on another port, or over another scheme, does not.
                Uri home = Uri.parse(UrlManager.getEnvironment().getH5Home());
                Uri page = Uri.parse(url);
                trustedPage = TextUtils.equals(home.getScheme(), page.getScheme())
                        && TextUtils.equals(home.getEncodedAuthority(), page.getEncodedAuthority());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document show the error panel; failed images, scripts
                // or frames are ignored.
                if (request.isForMainFrame()) {
                    receivedError();
                }
            }

            @TargetApi(21)
            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // No client certificate is ever offered, so servers that require one fail the
                // load.
                request.cancel();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load rather than proceeding.
                handler.cancel();
            }


        });

        // A subclass can override getJsInterface to return null, leaving its page with no daka
        // object.
        Object obj = getJsInterface();
        if (obj != null) {
            webView.addJavascriptInterface(obj, "daka");
        }

        openBrowser(url);
    }

    private void receivedError() {
        ll_error.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the bridge once and reuses it, so onBackPressed and the page share the same
     * instance.
     */
    protected Object getJsInterface() {
        if (dakaJsObj == null) {
            dakaJsObj = new DaKaJSObj(this, callback);
        }
        return dakaJsObj;
    }


    public void openBrowser(final String url) {

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void scan(String callBackId) {
        Intent intent = new Intent(this, ZCaptureActivity.class);
        startActivityForResult(intent, REQCODE_SCAN);
        // Stored for the reply sent from onActivityResult when the scanner returns under
        // REQCODE_SCAN.
        tempCallBackId = callBackId;
    }

    private LocationClient mLocClient;

    /**
     * Stops any earlier client first, so only one request runs. The listener replies once, with
     * code 1 for a GPS or network fix and 0 otherwise, always including lat and lng, then stops
     * the client.
     */
    public void getCurrentPosition(final String callbackId) {
        if (mLocClient != null)
            mLocClient.stop();
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Map<String, String> map = new HashMap<String, String>();
                int resultCode = location.getLocType();

                if (resultCode == BDLocation.TypeGpsLocation || resultCode == BDLocation.TypeNetWorkLocation) {
                    map.put("code", "1");
                } else {
                    map.put("code", "0");
                }
                map.put("lat", location.getLatitude() + "");
                map.put("lng", location.getLongitude() + "");


                JSONObject jo = new JSONObject(map);
                callback.callback(callbackId, jo.toString());
                mLocClient.stop();

            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The 1000 ms scan span would repeat fixes, but the listener stops the client after the
        // first one.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan (null data) or empty content gives status 0; msg carries whatever
        // content came back.
        if (requestCode == REQCODE_SCAN) {
            String contents = null;
            if (data != null) {
                contents = data.getStringExtra("content");
            }

            Map<String, String> map = new HashMap<String, String>();
            if (TextUtils.isEmpty(contents)) {
                map.put("status", "0");
            } else {
                map.put("status", "1");
            }
            map.put("msg", contents);
            JSONObject jo = new JSONObject(map);
            callback.callback(tempCallBackId, jo.toString());
        }


        // Only child windows that called closeWindow with a function name reach here. The name is
        // quoted and used as a property key, so closeCallBack runs zxr_js["closeCallBack"]().
        if (requestCode == REQCODE_COMMON && resultCode == Activity.RESULT_OK) {

            final String method = data.getStringExtra(EXTRA_CALLBACK_METHOD);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:zxr_js[" + JSONObject.quote(method) + "]()");

                }
            });
        }
    }

    /**
     * Back never walks the page's history. It finishes this window with closeCallBack as the
     * result, so the opening page runs zxr_js["closeCallBack"]().
     */
    @Override
    public void onBackPressed() {
        ((DaKaJSObj) getJsInterface()).closeWindow("closeCallBack");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping location updates here keeps the listener from calling into a destroyed page.
        if (mLocClient != null)
            mLocClient.stop();
        mLocClient = null;
    }
}
