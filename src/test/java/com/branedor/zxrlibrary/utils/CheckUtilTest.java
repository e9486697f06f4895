/*
 * Plain JUnit tests of CheckUtil, run with no Android runtime: a phone number must be exactly 11
 * digits, and a response counts as success only with status 1.
 */
package com.branedor.zxrlibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branedor.zxrlibrary.Response;

import org.junit.Test;

public class CheckUtilTest {

    @Test
    public void phoneNumberIsAnElevenDigitMobileNumber() {
        assertTrue(CheckUtil.isPhoneNumber("13800000001"));
        assertFalse(CheckUtil.isPhoneNumber("1380000000"));
        assertFalse(CheckUtil.isPhoneNumber("138000000012"));
        // A number starting with 12 fails, so the check looks at more than the length and the
        // first digit.
        assertFalse(CheckUtil.isPhoneNumber("12800000001"));
        assertFalse(CheckUtil.isPhoneNumber("1380000000a"));
        assertFalse(CheckUtil.isPhoneNumber(null));
    }

    @Test
    public void onlyASuccessStatusIsSuccess() {
        Response response = new Response();
        assertFalse(CheckUtil.isResultSuccess(null));
        // A fresh Response fails, just as null does.
        assertFalse(CheckUtil.isResultSuccess(response));
        response.setStatus(1);
        assertTrue(CheckUtil.isResultSuccess(response));
    }
}
