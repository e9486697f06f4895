/*
 * Describes one call to the backend: the service and method to run, a header carrying the user
 * token, the arguments and a uuid.
 */
package com.branedor.zxrlibrary;

/**
 * 接口请求参数: the service and method called, with their arguments in order.
 */
public class Param {
    private ZHeader header;
    private String service;
    private String method;
    /**
     * Arguments are positional, so their order must match the called method's parameters; the
     * setter stores the array it is given, without a copy.
     */
    private Object[] myParams;
    private String uuid;

    public ZHeader getHeader() {
        return header;
    }

    public void setHeader(ZHeader header) {
        this.header = header;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object[] getMyParams() {
        return myParams;
    }

    public void setMyParams(Object[] myParams) {
        this.myParams = myParams;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
