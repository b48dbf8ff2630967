// Stand-in for Umeng Share (not served by any registry): the image of a share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

import com.umeng.socialize.utils.DeviceConfig;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        DeviceConfig.context = context.getApplicationContext();
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMImage[" + url + "]";
    }
}
