// Stand-in for Umeng Push (not served by any registry): no push service is here; registering reports a failure and there is no device token.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler notificationClickHandler;
    private boolean debugMode;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    /** The push service cannot be reached here: the callback gets a failure on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service is not available here");
            }
        });
    }

    /** Never registered, so there is no registration id. */
    public String getRegistrationId() {
        return "";
    }

    /** Push statistics of app starts: nothing is collected here. */
    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** Binds an alias (such as a uid) of a type to this device; no push service is here, so it fails. */
    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        fail(callback);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        fail(callback);
    }

    private void fail(final UTrack.ICallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(false, "push service is not available here");
            }
        });
    }
}
