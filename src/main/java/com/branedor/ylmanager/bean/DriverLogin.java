/*
 * Holds the phone, password, app version and client id a driver logs in with; this bean checks
 * nothing, and CheckUtil.isPhoneNumber is the shown check for the phone.
 */
package com.branedor.ylmanager.bean;

/**
 * 司机登录参数
 */
public class DriverLogin {
    private String phone;
    private String password;
    private String appVersion;
    private String clientId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
