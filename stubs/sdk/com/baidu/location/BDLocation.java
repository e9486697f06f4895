/* Stand-in for the Baidu location SDK (a device service, not served): one fix, or a failure type. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    /**
     * These are fixed at 1 and 2 here, while the Baidu SDK uses 61 and 161.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;

    private final int locType;
    private final android.location.Location location;

    BDLocation(int locType, android.location.Location location) {
        this.locType = locType;
        this.location = location;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getSpeed() {
        return location == null ? 0 : location.getSpeed();
    }

    public float getDirection() {
        return location == null ? 0 : location.getBearing();
    }
}
