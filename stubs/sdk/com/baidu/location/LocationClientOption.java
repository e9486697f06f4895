/* Stand-in for the Baidu location SDK (a device service, not served): the options a client is given. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    /**
     * Ignored in this stub, unlike Baidu's SDK, which turns GPS on for fixes.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Fixes are Android's own coordinates; no conversion is made.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * Ignored here, unlike Baidu's SDK, which adds addresses to fixes.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
