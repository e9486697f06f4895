/*
 * Serializable data holder for a released app version: its name and numeric code, client type, APK
 * download URL, upgrade notes, upgrade HTML page, environment label and the code of the last
 * forced update. Every field is a plain getter and setter pair with no validation, so any field
 * may be null.
 */
package com.branedor.zxrlibrary.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 2318334184331710310L;
    private String upgradeHtmlUrl;

    public String getUpgradeHtmlUrl() {
        return upgradeHtmlUrl;
    }

    public void setUpgradeHtmlUrl(String upgradeHtmlUrl) {
        this.upgradeHtmlUrl = upgradeHtmlUrl;
    }

    private String environment;

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Boxed Long, so null means no value; unboxing it in a numeric comparison with versionNo would
     * throw NullPointerException.
     */
    private Long lastForceUpdateVersionCode;

    public void setLastForceUpdateVersionCode(Long lastForceUpdateVersionCode) {
        this.lastForceUpdateVersionCode = lastForceUpdateVersionCode;
    }

    public Long getLastForceUpdateVersionCode() {
        return lastForceUpdateVersionCode;
    }

    /**
     * 版本名
     */
    private String version;
    /**
     * 版本号(versionCode)
     */
    private Long versionNo;
    /**
     * 分端类型
     */
    private AppType productType;
    /**
     * apk下载路径
     */
    private String apkUrl;
    /**
     * 版本升级说明
     */
    private String updateInfo;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Long versionNo) {
        this.versionNo = versionNo;
    }

    public AppType getProductType() {
        return productType;
    }

    public void setProductType(AppType productType) {
        this.productType = productType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
