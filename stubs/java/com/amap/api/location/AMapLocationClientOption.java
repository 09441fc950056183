// Stand-in for the AMap location SDK's AMapLocationClientOption (the Android SDK is not served).
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;

    /** Time between fixes, in milliseconds. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
