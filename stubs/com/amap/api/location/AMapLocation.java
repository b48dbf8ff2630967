// Stand-in for the AMap location SDK (not served by any registry): a location report with its error code (0 is a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No WiFi, no cell and no GPS to locate with. */
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private final int errorCode;

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
