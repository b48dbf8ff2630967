// Stand-in for Mob SMSSDK (not served by any registry): no SMS verification service is here; init only keeps the keys.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {

    private static String appKey;
    private static String appSecret;

    public static void initSDK(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
