/*
 * Carries what the app hands to an H5 page about the signed-in driver and device. WebScreenTest
 * shows it written as JSON, Base64-encoded and answered to the page. There, sign is the MD5 of the
 * same JSON written while sign is null.
 */
package com.branedor.sgdriver.bean;

/**
 * 传给H5的用户信息
 */
public class SGUser {
    private String tokenId;
    private String userId;
    private String deviceNumber;
    private String backUrl;
    private String sign;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
