/* Stand-in for the Baidu location SDK (a device service, not served): the listener of a fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
