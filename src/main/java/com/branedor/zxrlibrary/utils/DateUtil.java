/*
 * Formats a date with the given pattern; a new formatter is made on each call, so none is shared
 * between threads, and the two constants are ready-made patterns.
 */
package com.branedor.zxrlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String YYYYMMddHHmmss = "yyyyMMddHHmmss";
    public static final String HHMMSS = "HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
