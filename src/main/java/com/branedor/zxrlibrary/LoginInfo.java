/*
 * Holds the signed-in user's id, phone and token; ZxrApp stores it through AppSharedPreferences,
 * and null there means no one is logged in.
 */
package com.branedor.zxrlibrary;

/**
 * 登录用户
 */
public class LoginInfo {
    private String id;
    private String phone;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
