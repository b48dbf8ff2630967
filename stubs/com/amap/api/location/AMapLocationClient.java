// Stand-in for the AMap location SDK (not served by any registry): there is no location device here, so a started client reports once, on the main thread, that it has no fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable noFix = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(noFix);
        handler.post(noFix);
    }

    public void stopLocation() {
        handler.removeCallbacks(noFix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
