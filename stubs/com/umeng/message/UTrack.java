// Stand-in for Umeng Push (not served by any registry), written for this project: the callback type of the alias calls on PushAgent.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
