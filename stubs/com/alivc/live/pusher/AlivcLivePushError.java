// Stand-in for the Alivc live pusher (not served by any registry): an error the pusher reports, code and message.
package com.alivc.live.pusher;

public class AlivcLivePushError {

    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code: " + code + ", msg: " + msg;
    }
}
