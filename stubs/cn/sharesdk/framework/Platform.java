// Stand-in for ShareSDK (not served by any registry): a share platform with no client and no account here; every action reports an error to its listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** No account is ever authorized here, so there is no valid token. */
    public boolean isValid() {
        return false;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * In ShareSDK, authorize opens the platform's client or web login and reports success through
     * onComplete; here it only ever reports an error.
     */
    public void authorize() {
        notAvailable(ACTION_AUTHORIZING);
    }

    /**
     * In ShareSDK, the params are sent to the platform; here they are ignored and onComplete is
     * never called.
     */
    public void share(ShareParams params) {
        notAvailable(ACTION_SHARE);
    }

    public void listFriend(int count, int page, String account) {
        notAvailable(ACTION_GETTING_FRIEND_LIST);
    }

    /** The platform's client and server are not here: the action fails, reported on the main thread. */
    private void notAvailable(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final Throwable error = new IllegalStateException(getName()
                + (ssoDisabled ? " web login" : " client") + " is not available here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String titleUrl;
        public String text;
        public String imageUrl;
        public String url;
        public String site;
        public String siteUrl;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
