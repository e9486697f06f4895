/*
 * Reports the device's position for the logged-in user. Each fix from the Baidu location client
 * passes through requestBDLocation's listener into uploadToService, which checks login, network
 * and location settings before sending a GET request. The client is the only state: it is created
 * once, started on create, and stopped and dropped on destroy. Every outcome is written to the
 * file log.
 */
package com.branedor.ylmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.branedor.zxrlibrary.LoginInfo;
import com.branedor.zxrlibrary.UrlCons;
import com.branedor.zxrlibrary.UrlManager;
import com.branedor.zxrlibrary.ZxrApp;
import com.branedor.zxrlibrary.sharedprefrences.AppSharedPreferences;
import com.branedor.zxrlibrary.ui.DialogActivity;
import com.branedor.zxrlibrary.utils.CheckUtil;
import com.branedor.zxrlibrary.utils.DateUtil;
import com.branedor.zxrlibrary.utils.FileUtil;
import com.branedor.zxrlibrary.utils.VolleyUtil;

import java.util.Date;

/**
 * A started, unbound service. On creation it starts periodic Baidu location and uploads each
 * usable fix; on destroy it stops locating.
 */
public class Service1 extends Service {


	private static final String TAG = "Service1";

	@Override
	public void onCreate() {
		super.onCreate();
		requestBDLocation();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = null;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Null until requestBDLocation runs, and null again after onDestroy.
	 */
	private LocationClient mLocClient;
	private void requestBDLocation() {
		// Reuses an existing client, so repeated calls only restart it and do not register a
		// second listener.
		if (mLocClient == null) {
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient
					.registerLocationListener(new BDLocationListener() {

						@Override
						public void onReceiveLocation(BDLocation bdLocation) {
							int errorCode = bdLocation.getLocType();
							// Only GPS and network fixes are uploaded; every other location type,
							// including failures, is only logged.
							if (errorCode == BDLocation.TypeGpsLocation
									|| errorCode == BDLocation.TypeNetWorkLocation) {
								uploadToService(bdLocation);//上传服务器
							} else {
								FileUtil.saveLog("百度SDK定位失败");
							}
						}
					});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("gcj02");
			// 60 * 1000 * 1 = 60000 ms, so a fix is requested about once a minute while the client
			// runs.
			option.setScanSpan(60 * 1000 * 1);
			option.setIsNeedAddress(false);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
		// Asks for a fix right away instead of waiting for the first interval.
		mLocClient.requestLocation();

	}


	/**
	 * 上传位置给服务器
	 */
	public void uploadToService(BDLocation location){
		LoginInfo loginInfo = ZxrApp.getInstance().getLoginInfo();
		if(loginInfo!=null){
			if(CheckUtil.isNetworkConnected()){
				//检查用户的gps
				if(CheckUtil.locUsable(Service1.this)){
					try{
						String url = UrlManager.getEnvironment().getHyllbsDomain()+UrlCons.UPLOAD_DRIVER_POSITION;
						// Builds one comma-separated param in this order: DRIVER, phone,
						// timestamp, longitude, latitude, speed, direction, demo. For example:
						// ?param=DRIVER,<phone>,<time>,116.4,39.9,0.0,90.0,demo.
						url+="?param=";
						url+="DRIVER";
						url+=","+loginInfo.getPhone();
						url+=","+DateUtil.format(new Date(), DateUtil.YYYYMMddHHmmss);
						url+=","+location.getLongitude();
						url+=","+location.getLatitude();
						url+=","+location.getSpeed();
						url+=","+location.getDirection();
						url+=","+"demo";

						VolleyUtil.addRequest(url,new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								FileUtil.saveLog("上传服务器成功");
								Log.e(TAG, result);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								FileUtil.saveLog("上传服务器失败");
							}
						});

					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					// The dialog is shown only when the app flag reports the app is on; the log
					// entry is written either way.
					if(AppSharedPreferences.getInstance().isAppOn()){
						DialogActivity.start(Service1.this);
					}
					FileUtil.saveLog("没开GPS");
				}
				
			}else{
				FileUtil.saveLog("网络错误");
			}
		}else{
			FileUtil.saveLog("没有用户信息");
		}
	}
}
