/*
 * Callback that receives the parsed version info after a successful update check.
 */
package com.branedor.ylmanager.ui.update;

import com.branedor.zxrlibrary.bean.AppVersion;

/**
 * 检测app更新的回调
 */
public interface OnCheckUpdateListener {

    void afterCheck(AppVersion appVersion);
}
