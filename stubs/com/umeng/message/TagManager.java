// Stand-in for Umeng Push (not served by any registry): push tags; no push service is here, so every change fails.
package com.umeng.message;

import android.os.Handler;
import android.os.Looper;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, String result);
    }

    public void add(TCallBack callBack, String... tags) {
        fail(callBack);
    }

    public void reset(TCallBack callBack) {
        fail(callBack);
    }

    private void fail(final TCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(false, "push service is not available here");
            }
        });
    }
}
