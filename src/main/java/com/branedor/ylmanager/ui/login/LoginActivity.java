/*
 * Login screen that validates a phone number and a password of at least six characters. It sends
 * the MD5 of the password, the app version and the push client id to the driver login service as a
 * JSON query parameter. On success it stores the returned login info in the shared app object and
 * opens the home screen. A spinner dialog blocks input while the request is in flight and is
 * dismissed on every response or error.
 */
package com.branedor.ylmanager.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.igexin.sdk.PushManager;
import com.branedor.ylmanager.R;
import com.branedor.ylmanager.bean.DriverLogin;
import com.branedor.ylmanager.common.App;
import com.branedor.ylmanager.ui.HomeActivity;
import com.branedor.zxrlibrary.BaseLibActivity;
import com.branedor.zxrlibrary.LoginInfo;
import com.branedor.zxrlibrary.MD5;
import com.branedor.zxrlibrary.Param;
import com.branedor.zxrlibrary.UrlManager;
import com.branedor.zxrlibrary.ZxrApp;
import com.branedor.zxrlibrary.sharedprefrences.AppSharedPreferences;
import com.branedor.zxrlibrary.utils.CheckUtil;
import com.branedor.zxrlibrary.utils.ViewUtil;
import com.branedor.zxrlibrary.utils.VolleyUtil;

/**
 * 登录页面
 */

public class LoginActivity extends BaseLibActivity {

    EditText et_phone;
    EditText et_pwd;
    Button btn_login;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScaleContentView(R.layout.activity_login);

        initView();
    }

    private void initView() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        // Prefilling the last saved user and putting the cursor at its end (index equals the text
        // length) lets the user go straight to the password.
        final AppSharedPreferences sp = AppSharedPreferences.getInstance();
        et_phone.setText(sp.getLastUser());

        int index = et_phone.getText().length();
        et_phone.setSelection(index);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        ViewUtil.bindViewClickToEditText(et_pwd,btn_login);

    }


    /**
     * Checks run in order and stop at the first failure with a toast: the phone must pass
     * CheckUtil.isPhoneNumber, then the password must be six or more characters; only then is a
     * request built.
     */
    private void doLogin() {
        String phone = et_phone.getText().toString();
        if (!CheckUtil.isPhoneNumber(phone)) {
            App.showToast("请输入正确的手机号码");
            return;
        } else if (et_pwd.getText().toString().length() < 6) {
            App.showToast("请输入正确的密码");
            return;
        } else {
            // 需要对应的md5值进行登陆
            String pwdMD5 = MD5.generateMD5(et_pwd.getText().toString());
            Param param = new Param();

            DriverLogin login = new DriverLogin();
            login.setPhone(phone);
            login.setPassword(pwdMD5);
            // 获取当前app版本号
            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // If the package info is missing, the version stays null and the login still goes
            // ahead.
            String versionName = null;
            if (pi != null)
                versionName = pi.versionName;
            login.setAppVersion(versionName);
            // 设置个推clientId
            String clientId = PushManager.getInstance().getClientid(this);
            login.setClientId(clientId);

            // The login bean is the single positional argument of the remote method set below.
            Object[] myParams = {login};
            param.setMyParams(myParams);
            param.setService("com.branedor.xline.service.dispatch.DriverApiService");
            param.setMethod("login");
            // The whole Param is serialized to JSON and appended as-is after ?param= on the
            // environment's domain.
            final String url = UrlManager.getEnvironment().getYunliDomain() + "?param=" + JSON.toJSONString(param);

            showDialog();
            VolleyUtil.addRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The raw response is first parsed into the generic Response wrapper; on
                    // success its body string is parsed a second time into LoginInfo.
                    com.branedor.zxrlibrary.Response result = JSON.parseObject(response, com.branedor.zxrlibrary.Response.class);
                    dismissDialog();

                    if (CheckUtil.isResultSuccess(result)) {  // 登陆成功
                        // 1. 记录用户
                        LoginInfo info = JSON.parseObject(result.getBody(), LoginInfo.class);
                        ZxrApp app = ZxrApp.getInstance();
                        // This is the value LaunchActivity checks for null when it chooses between
                        // this screen and home.
                        app.setLoginInfo(info);
                        Log.e("登录成功: ", String.valueOf(app.getLoginInfo().getId()));

                        // 2. 跳转到主页
                        HomeActivity.start(LoginActivity.this);
                        finish();

                    } else { // 登陆失败
                        App.showToast(result.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A NoConnectionError gets the check-network message; every other Volley
                    // error, including timeouts and server errors, gets the server-busy message.
                    if (error instanceof NoConnectionError) { // 网络未连接
                        App.showToast("请检查网络连接");
                    } else {
                        App.showToast("服务器繁忙，请稍候再试");
                    }
                    dismissDialog();
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // IntentIntegrator returns null for request codes that are not its own, so other results
        // are ignored; a scan result's contents are only shown in a toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            App.showToast(contents);
        }
    }

    /**
     * 显示进度条
     */
    public void showDialog() {
        // The dialog is created once and reused; it cannot be cancelled by Back or by an outside
        // touch, so only dismissDialog closes it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * 隐藏进度条
     */
    public void dismissDialog() {
        // Does nothing if showDialog has never run.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
