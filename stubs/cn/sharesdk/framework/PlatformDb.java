// Stand-in for ShareSDK (not served by any registry): a platform's account store; no account is authorized here, so it is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getTokenSecret() {
        return "";
    }

    public long getExpiresIn() {
        return 0;
    }
}
