/*
 * Holds one backend answer: a status code, a message and the body.
 */
package com.branedor.zxrlibrary;

/**
 * 接口返回: the body is JSON text.
 */
public class Response {
    /**
     * CheckUtil.isResultSuccess counts only status 1 as success; any other value, the default 0
     * included, is a failure.
     */
    private int status;
    private String message;
    private String body;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
