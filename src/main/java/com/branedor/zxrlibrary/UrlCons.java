/*
 * Holds the URL path constant for uploading the driver position.
 */
package com.branedor.zxrlibrary;

/**
 * 常量类
 */
public class UrlCons {

    public static final String UPLOAD_DRIVER_POSITION = "/uploadDriverPosition";

}
