/*
 * Holds the user token sent in a Param's header with each call.
 */
package com.branedor.zxrlibrary;

/**
 * 请求头
 */
public class ZHeader {
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
